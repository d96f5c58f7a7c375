package galbedex.lib.entity;

import x.d_2;
import x.e_2;

/**
 * Plain holder for four strings, each null until set; nothing checks values, so any getter may
 * return null.
 */
public final class PanoTokenInfo {
    @e_2
    private String userId;
    @e_2
    private String panoAppId;
    @e_2
    private String channelId;
    @e_2
    private String token;

    @e_2
    public final String getUserId() {
        return this.userId;
    }

    @e_2
    public final String getPanoAppId() {
        return this.panoAppId;
    }

    @e_2
    public final String getChannelId() {
        return this.channelId;
    }

    @e_2
    public final String getToken() {
        return this.token;
    }

    public final void setUserId(@e_2 String userId) {
        this.userId = userId;
    }

    public final void setPanoAppId(@e_2 String panoAppId) {
        this.panoAppId = panoAppId;
    }

    public final void setChannelId(@e_2 String channelId) {
        this.channelId = channelId;
    }

    public final void setToken(@e_2 String token) {
        this.token = token;
    }

    /**
     * Builds the text from all four fields in declaration order, with unset ones appearing as
     * "null".
     */
    @Override
    @d_2
    public String toString() {
        return "PanoTokenInfo(userId=" + this.userId + ", panoAppId=" + this.panoAppId + ", channelId=" + this.channelId + ", token=" + this.token + ')';
    }
}
