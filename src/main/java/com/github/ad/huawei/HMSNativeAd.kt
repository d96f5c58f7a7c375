/*
 * Loads Huawei feed ads and hands them to the caller to place. The width is fixed and the height
 * wraps, and a display counts only when a view reaches a window.
 */
package com.github.ad.huawei

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.github.fendarel.ad.AdAccount
import com.github.fendarel.ad.NativeAd

/** 华为 原生信息流广告：加载的广告View由调用方显示 */
internal class HMSNativeAd(private val activity: Activity,
                           private val account: AdAccount,
                           private val width: Int) : NativeAd() {
    override fun load(count: Int) {
        loadHwAds(activity, account.getCodeId("native"), count, loadTimeoutMillis,
            { listener?.onClicked(it) }, { listener?.onFail() }) { ads ->
            ads.forEach { adView ->
                adView.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                // 广告View显示到窗口上时算一次显示
                adView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    // Runs on every attach, re-attaches included, and each run adds one display
                    // and one onShow.
                    override fun onViewAttachedToWindow(v: View) {
                        account.recordDisplay("native")
                        listener?.onShow(v)
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                    }
                })
            }
            // Views are wrapped in SDK order after their attach listeners are set, so a view
            // attached inside onLoad is counted.
            listener?.onLoad(ads.map { NativeAd.Ad(it) })
        }
    }

    /**
     * Only drops the listener: views attached later still record displays, but their reports go
     * nowhere.
     */
    override fun destroy() {
        listener = null
    }
}
