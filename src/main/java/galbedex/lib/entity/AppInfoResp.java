package galbedex.lib.entity;

import x.e_2;

/**
 * Response whose payload is an AppInfo; data stays null until setData is called.
 */
public final class AppInfoResp extends Resp {
    @e_2
    private AppInfo data;

    @e_2
    public final AppInfo getData() {
        return this.data;
    }

    public final void setData(@e_2 AppInfo appInfo) {
        this.data = appInfo;
    }
}
