/*
 * Response type that extends Resp and carries an optional AppInfo payload, null unless set.
 */
package galbedex.lib.entity;

import org.jetbrains.annotations.Nullable;

public final class AppInfoResp extends Resp {
    @Nullable
    private AppInfo data;

    @Nullable
    public final AppInfo getData() {
        return this.data;
    }

    public final void setData(@Nullable AppInfo appInfo) {
        this.data = appInfo;
    }
}
