/*
 * Huawei implementation of PlatformAdProvider, plus the shared loader its ad classes use. ARouter
 * creates the provider. initialize stores the account and weight and records whether the SDK
 * started, and each create method passes that account to a new ad object. Every ad class then
 * calls loadHwAds, which reduces the SDK's outcomes to at most one success or failure while
 * letting clicks through. Each real display is written to the history with recordDisplay.
 */
package com.github.ad.huawei

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.github.fendarel.ad.AdAccount
import com.github.fendarel.ad.AdController
import com.github.fendarel.ad.AdLogger
import com.github.fendarel.ad.BannerAd
import com.github.fendarel.ad.ILoadingDialog
import com.github.fendarel.ad.InstlAd
import com.github.fendarel.ad.NativeAd
import com.github.fendarel.ad.PlatformAdProvider
import com.github.fendarel.ad.RewardVideoAd
import com.github.fendarel.ad.ShowHistory
import com.github.fendarel.ad.SplashAd
import com.huawei.hms.ads.HwAds

/**
 * 华为广告平台
 *
 * ARouter只创建一个实例，每次 [initialize] 都重新设置全部状态
 */
@Route(path = "/huaweiad/provider")
class HMSAdProvider : PlatformAdProvider {
    /**
     * -1 until initialize runs, then 1 or 0 from the SDK's init result; volatile so that a read on
     * another thread sees the latest value.
     */
    @Volatile
    override var initState = -1
        private set

    /**
     * Set only by initialize; account() and every create method throw
     * UninitializedPropertyAccessException if called first.
     */
    private lateinit var account: AdAccount
    /**
     * The weight passed to initialize, not the account's own weight; weightValue returns it.
     */
    private var weight = 0

    override fun init(context: Context?) {
    }

    override fun initialize(application: Application,
                            controller: AdController,
                            account: AdAccount,
                            weight: Int,
                            channel: String,
                            logger: AdLogger) {
        this.account = account
        this.weight = weight
        // A false result leaves the state at 0 but keeps the account and weight, so the create
        // methods still build ad objects.
        initState = if (HwAds.init(account.unionAppId)) 1 else 0
        if (initState == 1) logger.i("华为SDK初始化成功") else logger.e("华为SDK初始化失败，appId：${account.unionAppId}")
    }

    override fun account() = account

    override fun weightValue() = weight

    /**
     * Exact, case-sensitive match against the five type keys, which are the same strings used as
     * slot-ID keys and display-history types.
     */
    override fun isAdSupported(type: String) = type in SUPPORTED_TYPES

    override fun createBannerAd(activity: Activity, container: ViewGroup): BannerAd =
        HMSBannerAd(activity, container, account)

    override fun createInstlAd(activity: Activity): InstlAd = HMSInstlAd(activity, account)

    override fun createNativeAd(activity: Activity, width: Int): NativeAd = HMSNativeAd(activity, account, width)

    override fun createRewardVideoAd(activity: Activity, loadDialog: ILoadingDialog): RewardVideoAd =
        HMSRewardVideoAd(activity, account, loadDialog)

    override fun createSplashAd(activity: Activity, container: ViewGroup, height: Int): SplashAd =
        HMSSplashAd(activity, container, account, height)

    companion object {
        private val SUPPORTED_TYPES = listOf("banner", "inst", "native", "reward_video", "splash")
    }
}

/**
 * 从SDK加载广告，结果在主线程回调：SDK拒绝或 [timeoutMillis] 内没有应答都只报一次失败（[timeoutMillis] 不大于0时不计时）
 */
internal fun loadHwAds(context: Context,
                       slotId: String?,
                       count: Int,
                       timeoutMillis: Int,
                       onClicked: (View) -> Unit,
                       onFail: (String) -> Unit,
                       onLoaded: (List<View>) -> Unit) {
    // A new Handler per call, so removing its callbacks cancels only this load's timeout, not
    // another load's.
    val handler = Handler(Looper.getMainLooper())
    // Set by the first of success, failure or timeout, and later answers are dropped. Example:
    // with a timeout of 3000 and ads arriving at 4000 ms, one onFail is reported and the late ads
    // are ignored.
    var answered = false
    fun answer(block: () -> Unit) {
        if (!answered) {
            answered = true
            // Cancels the pending timeout once the SDK has answered first.
            handler.removeCallbacksAndMessages(null)
            block()
        }
    }

    // Zero or negative means no timer, so the call waits for the SDK alone.
    if (timeoutMillis > 0) {
        handler.postDelayed({ answer { onFail("加载超时") } }, timeoutMillis.toLong())
    }
    HwAds.loadAds(context, slotId, count, object : HwAds.AdListener {
        override fun onAdsLoaded(ads: List<View>) = answer { onLoaded(ads) }

        override fun onAdFailed(errorCode: Int) = answer { onFail("加载失败：$errorCode") }

        // Clicks bypass answer, so they keep reaching onClicked after the load has finished.
        override fun onAdClicked(ad: View) = onClicked(ad)
    })
}

/** 记录一次显示 */
internal fun AdAccount.recordDisplay(type: String) {
    // An account without an id writes no history.
    id?.let { ShowHistory.recordDisplay(it, type) }
}
