/*
 * Mutable record of upgrade metadata: package, channel, version code and name, feature text,
 * publish time, APK url and MD5, file size and a force flag. Every field is nullable and paired
 * with a plain getter and setter, so each value is exactly what was deserialized or last set.
 * Callers must null-check before unboxing the numeric and boolean fields.
 */
package galbedex.lib.entity;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public final class UpgradeInfo {
    /**
     * Gson fills this field from the JSON key appId, not packageName, so payloads must use appId.
     */
    @Nullable
    @SerializedName("appId")
    private String packageName;
    @Nullable
    private String channel;
    /**
     * This is a boxed Integer, so a missing version code stays null instead of becoming 0, and
     * comparing versions needs a null check first.
     */
    @Nullable
    private Integer versionCode;
    @Nullable
    private String versionName;
    @Nullable
    private String newFeature;
    @Nullable
    private Long publishTime;
    @Nullable
    private String apkUrl;
    @Nullable
    private String apkMd5;
    @Nullable
    private Long fileSize;
    /**
     * Starts as false, so an instance built from JSON without a force key reads false.
     * setForce(null) can still make getForce return null.
     */
    @Nullable
    private Boolean force = false;

    public final @Nullable
    String getPackageName() {
        return this.packageName;
    }

    public final void setPackageName(@Nullable String packageName) {
        this.packageName = packageName;
    }

    public final @Nullable
    String getChannel() {
        return this.channel;
    }

    public final void setChannel(@Nullable String channel) {
        this.channel = channel;
    }

    public final @Nullable
    Integer getVersionCode() {
        return this.versionCode;
    }

    public final void setVersionCode(@Nullable Integer versionCode) {
        this.versionCode = versionCode;
    }

    public final @Nullable
    String getVersionName() {
        return this.versionName;
    }

    public final void setVersionName(@Nullable String versionName) {
        this.versionName = versionName;
    }

    public final @Nullable
    String getNewFeature() {
        return this.newFeature;
    }

    public final void setNewFeature(@Nullable String newFeature) {
        this.newFeature = newFeature;
    }

    public final @Nullable
    Long getPublishTime() {
        return this.publishTime;
    }

    public final void setPublishTime(@Nullable Long publishTime) {
        this.publishTime = publishTime;
    }

    public final @Nullable
    String getApkUrl() {
        return this.apkUrl;
    }

    public final void setApkUrl(@Nullable String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public final @Nullable
    String getApkMd5() {
        return this.apkMd5;
    }

    public final void setApkMd5(@Nullable String apkMd5) {
        this.apkMd5 = apkMd5;
    }

    public final @Nullable
    Long getFileSize() {
        return this.fileSize;
    }

    public final void setFileSize(@Nullable Long fileSize) {
        this.fileSize = fileSize;
    }

    public final @Nullable
    Boolean getForce() {
        return this.force;
    }

    public final void setForce(@Nullable Boolean force) {
        this.force = force;
    }
}
