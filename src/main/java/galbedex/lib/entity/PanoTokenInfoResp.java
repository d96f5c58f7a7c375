package galbedex.lib.entity;

import x.e_2;

/**
 * Response wrapping a PanoTokenInfo; getData returns null when no payload was set.
 */
public final class PanoTokenInfoResp extends Resp {
    @e_2
    private PanoTokenInfo data;

    @e_2
    public final PanoTokenInfo getData() {
        return this.data;
    }

    public final void setData(@e_2 PanoTokenInfo panoTokenInfo) {
        this.data = panoTokenInfo;
    }
}
