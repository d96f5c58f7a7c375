/*
 * Response type that extends Resp and carries an optional PanoTokenInfo payload, which stays null
 * unless set.
 */
package galbedex.lib.entity;

import org.jetbrains.annotations.Nullable;

public final class PanoTokenInfoResp extends Resp {
    @Nullable
    private PanoTokenInfo data;

    @Nullable
    public final PanoTokenInfo getData() {
        return this.data;
    }

    public final void setData(@Nullable PanoTokenInfo panoTokenInfo) {
        this.data = panoTokenInfo;
    }
}
