/*
 * Loads one Huawei interstitial and shows it in a Dialog, either full screen or default-sized, and
 * reports close when the dialog is dismissed.
 */
package com.github.ad.huawei

import android.app.Activity
import android.app.Dialog
import com.github.fendarel.ad.AdAccount
import com.github.fendarel.ad.InstlAd

/** 华为 插屏广告：加载后在（全屏或半屏）Dialog中显示 */
internal class HMSInstlAd(private val activity: Activity, private val account: AdAccount) : InstlAd() {
    private var dialog: Dialog? = null

    override fun show(isFullScreen: Boolean, screenOrientationIsPortrait: Boolean) {
        loadHwAds(activity, account.getCodeId("inst"), 1, loadTimeoutMillis,
            { adStateListener?.onClicked() }, { adStateListener?.onFail() }) { ads ->
            adStateListener?.onLoadSuccess()
            dialog = (if (isFullScreen) Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen) else Dialog(activity)).apply {
                setContentView(ads[0])
                // Also fires when destroy dismisses the dialog, so destroy reports onClosed as
                // well.
                setOnDismissListener { adStateListener?.onClosed() }
                show()
            }
            // Recorded after the dialog is shown and before onShow is reported.
            account.recordDisplay("inst")
            adStateListener?.onShow()
        }
    }

    override fun destroy() {
        dialog?.dismiss()
        dialog = null
    }
}
