/*
 * Loads one Huawei splash ad into the container at the given height and ends it on a timer.
 * destroy cancels that timer and removes the view.
 */
package com.github.ad.huawei

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.github.fendarel.ad.AdAccount
import com.github.fendarel.ad.SplashAd

/** 华为 开屏广告：加载到 [container] 中，显示 [DISPLAY_MILLIS] 后结束 */
internal class HMSSplashAd(private val activity: Activity,
                           private val container: ViewGroup,
                           private val account: AdAccount,
                           private val height: Int) : SplashAd() {
    /**
     * Its own handler, so destroy cancels only this ad's end timer.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var adView: View? = null

    override fun show(callback: ShowCallback) {
        // A timeout of 0 means loadHwAds sets no timer; clicks are ignored and failures go
        // straight to onAdFail.
        loadHwAds(activity, account.getCodeId("splash"), 1, 0, {}, { callback.onAdFail(it) }) { ads ->
            val view = ads[0]
            adView = view
            container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))
            adStateListener?.onLoadSuccess()
            account.recordDisplay("splash")
            // Three seconds after the load, onSplashAdClose runs and then finish; a destroy before
            // then means neither is called.
            handler.postDelayed({
                callback.onSplashAdClose()
                callback.finish()
            }, DISPLAY_MILLIS)
        }
    }

    override fun destroy() {
        handler.removeCallbacksAndMessages(null)
        adView?.let { container.removeView(it) }
        adView = null
    }

    companion object {
        /** 显示时长，毫秒 */
        const val DISPLAY_MILLIS = 3000L
    }
}
