/*
 * Application that sets up storage and routing, then builds the single AdProvider the app uses.
 * That provider is configured with one Huawei account that has a slot for each of the five ad
 * types.
 */
package xyz.talvenor.autoclick

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$huaweiad`
import com.github.fendarel.ad.AdAccount
import com.github.fendarel.ad.AdController
import com.github.fendarel.ad.AdData
import com.github.fendarel.ad.AdProvider
import com.tencent.mmkv.MMKV

class App : Application() {
    /** 广告 */
    lateinit var adProvider: AdProvider
        private set

    override fun onCreate() {
        super.onCreate()
        // Must run before the defaultMMKV call below.
        MMKV.initialize(this)
        // ARouter needs init before getInstance, and the manual route-group registration depends
        // on it.
        ARouter.init(this)
        // ARouter扫描dex找路由，扫描不到时（如Robolectric）华为广告的路由组要手动注册
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$huaweiad`())

        // Debug builds log, ads are always allowed, and multi-process showing is off.
        adProvider = AdProvider(this, MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null), object : AdController {
            override val isLogEnabled = BuildConfig.DEBUG

            override fun canAdShow() = true

            override fun supportMultiProcess() = false
        }, AD_DATA, BuildConfig.APP_CHANNEL)
    }

    companion object {
        /** 广告配置：华为账号，每种广告类型一个广告位 */
        private val AD_DATA = AdData(AdData.Config(null, null, "1"), listOf(
            AdAccount(1, "huawei", "YOUR_HUAWEI_APP_ID", 1, mapOf(
                "banner" to "hw_banner",
                "inst" to "hw_inst",
                "native" to "hw_native",
                "reward_video" to "hw_reward_video",
                "splash" to "hw_splash"))))
    }
}
