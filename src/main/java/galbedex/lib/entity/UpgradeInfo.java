package galbedex.lib.entity;

import com.google.gson.annotations.SerializedName;

import x.e_2;

/**
 * Update description where every field is a boxed or reference type. Only force starts non-null,
 * and any field may still be absent.
 */
public final class UpgradeInfo {
    @e_2
    @SerializedName("appId")
    private String packageName;
    @e_2
    private String channel;
    /**
     * Integer rather than int, so an unset version is null; unboxing it for a comparison would
     * throw.
     */
    @e_2
    private Integer versionCode;
    @e_2
    private String versionName;
    @e_2
    private String newFeature;
    /**
     * Long, so an unset publish time is null rather than zero.
     */
    @e_2
    private Long publishTime;
    @e_2
    private String apkUrl;
    @e_2
    private String apkMd5;
    /**
     * Long, so an unset size is null rather than zero and cannot be told apart from a real size by
     * value alone.
     */
    @e_2
    private Long fileSize;
    /**
     * Starts false, but setForce(null) can clear it. Treat getForce as nullable before unboxing.
     */
    @e_2
    private Boolean force = false;

    public final @e_2
    String getPackageName() {
        return this.packageName;
    }

    public final void setPackageName(@e_2 String packageName) {
        this.packageName = packageName;
    }

    public final @e_2
    String getChannel() {
        return this.channel;
    }

    public final void setChannel(@e_2 String channel) {
        this.channel = channel;
    }

    public final @e_2
    Integer getVersionCode() {
        return this.versionCode;
    }

    public final void setVersionCode(@e_2 Integer versionCode) {
        this.versionCode = versionCode;
    }

    public final @e_2
    String getVersionName() {
        return this.versionName;
    }

    public final void setVersionName(@e_2 String versionName) {
        this.versionName = versionName;
    }

    public final @e_2
    String getNewFeature() {
        return this.newFeature;
    }

    public final void setNewFeature(@e_2 String newFeature) {
        this.newFeature = newFeature;
    }

    public final @e_2
    Long getPublishTime() {
        return this.publishTime;
    }

    public final void setPublishTime(@e_2 Long publishTime) {
        this.publishTime = publishTime;
    }

    public final @e_2
    String getApkUrl() {
        return this.apkUrl;
    }

    public final void setApkUrl(@e_2 String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public final @e_2
    String getApkMd5() {
        return this.apkMd5;
    }

    public final void setApkMd5(@e_2 String apkMd5) {
        this.apkMd5 = apkMd5;
    }

    public final @e_2
    Long getFileSize() {
        return this.fileSize;
    }

    public final void setFileSize(@e_2 Long fileSize) {
        this.fileSize = fileSize;
    }

    public final @e_2
    Boolean getForce() {
        return this.force;
    }

    public final void setForce(@e_2 Boolean force) {
        this.force = force;
    }
}
