/*
 * Loads one Huawei reward video behind the loading dialog and plays it in a full-screen Dialog.
 * Each event goes to adStateListener first and then to callback. The reward is granted when the
 * dialog is dismissed and withheld when destroy closes it.
 */
package com.github.ad.huawei

import android.app.Activity
import android.app.Dialog
import com.github.fendarel.ad.AdAccount
import com.github.fendarel.ad.ILoadingDialog
import com.github.fendarel.ad.RewardVideoAd

/** 华为 激励视频广告：加载时显示 [loadDialog]，加载后全屏显示，关闭时发放奖励 */
internal class HMSRewardVideoAd(private val activity: Activity,
                                private val account: AdAccount,
                                private val loadDialog: ILoadingDialog) : RewardVideoAd() {
    private var dialog: Dialog? = null

    override fun loadAndShow(screenOrientationIsPortrait: Boolean) {
        // Shown before the request; both outcomes dismiss it before any other report.
        loadDialog.show()
        loadHwAds(activity, account.getCodeId("reward_video"), 1, loadTimeoutMillis, {
            adStateListener?.onClicked()
            callback?.onClicked()
        }, { msg ->
            loadDialog.dismiss()
            adStateListener?.onLoadFail()
            // Receives the loader's message, such as the timeout text.
            callback?.onLoadFail(msg)
        }) { ads ->
            loadDialog.dismiss()
            adStateListener?.onLoadSuccess()
            callback?.onLoadSuccess()
            // Cached is reported straight after load success, with no separate caching step.
            adStateListener?.onVideoCached()
            callback?.onVideoCached()
            dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
                setContentView(ads[0])
                setOnDismissListener {
                    // Every dismiss that still has this listener counts as watched: rewardVerify
                    // is true with no error, followed by close.
                    adStateListener?.onRewardVerify(true, null, null)
                    callback?.onRewardVerify(true, null, null)
                    adStateListener?.onAdClosed()
                    callback?.onAdClosed()
                }
                show()
            }
            account.recordDisplay("reward_video")
            adStateListener?.onExposure()
            callback?.onExposure()
        }
    }

    override fun destroy() {
        // 销毁不算看完，不发放奖励
        dialog?.setOnDismissListener(null)
        dialog?.dismiss()
        dialog = null
    }
}
