/*
 * Mutable holder for four nullable strings: a user id, a pano app id, a channel id and a token.
 * Each has its own getter and setter, and none of them checks its input. All fields start null, so
 * callers must handle any value that was never set.
 */
package galbedex.lib.entity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PanoTokenInfo {
    @Nullable
    private String userId;
    @Nullable
    private String panoAppId;
    @Nullable
    private String channelId;
    @Nullable
    private String token;

    @Nullable
    public final String getUserId() {
        return this.userId;
    }

    @Nullable
    public final String getPanoAppId() {
        return this.panoAppId;
    }

    @Nullable
    public final String getChannelId() {
        return this.channelId;
    }

    @Nullable
    public final String getToken() {
        return this.token;
    }

    public final void setUserId(@Nullable String userId) {
        this.userId = userId;
    }

    public final void setPanoAppId(@Nullable String panoAppId) {
        this.panoAppId = panoAppId;
    }

    public final void setChannelId(@Nullable String channelId) {
        this.channelId = channelId;
    }

    public final void setToken(@Nullable String token) {
        this.token = token;
    }

    @Override
    @NotNull
    public String toString() {
        // Prints all four fields, with null ones shown as the text null and the token printed in
        // full.
        return "PanoTokenInfo(userId=" + this.userId + ", panoAppId=" + this.panoAppId + ", channelId=" + this.channelId + ", token=" + this.token + ')';
    }
}
