/*
 * Loads one Huawei banner and shows it in the given container as soon as it arrives; destroy takes
 * it back out.
 */
package com.github.ad.huawei

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.github.fendarel.ad.AdAccount
import com.github.fendarel.ad.BannerAd

/** 华为 Banner广告：加载到 [container] 中显示 */
internal class HMSBannerAd(private val activity: Activity,
                           private val container: ViewGroup,
                           private val account: AdAccount) : BannerAd() {
    private var adView: View? = null

    override fun load() {
        // Requests a single ad; a failure or timeout becomes onFail and the message is dropped.
        loadHwAds(activity, account.getCodeId("banner"), 1, loadTimeoutMillis,
            { adStateListener?.onClicked(it) }, { adStateListener?.onFail() }) { ads ->
            val view = ads[0]
            adView = view
            container.addView(view)
            adStateListener?.onLoadSuccess(view)
            // Written before onShow, so a listener reacting to onShow already sees this display in
            // the history.
            account.recordDisplay("banner")
            adStateListener?.onShow(view)
        }
    }

    override fun destroy() {
        adView?.let { container.removeView(it) }
        adView = null
    }
}
