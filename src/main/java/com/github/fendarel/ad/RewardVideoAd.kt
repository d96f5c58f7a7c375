/*
 * Base for a reward video with two receivers. callback is the caller's, its methods default to
 * doing nothing, and its onLoadFail carries a message. adStateListener's methods are all abstract.
 */
package com.github.fendarel.ad

/** 激励视频广告 */
abstract class RewardVideoAd {
    /** 调用方的回调 */
    var callback: Callback? = null

    var adStateListener: Listener? = null

    /** 加载超时时间，毫秒 */
    var loadTimeoutMillis = 0

    abstract fun loadAndShow(screenOrientationIsPortrait: Boolean)

    abstract fun destroy()

    interface Listener {
        fun onInitFail()

        fun onLoadSuccess()

        fun onLoadFail()

        fun onRewardVerify(rewardVerify: Boolean, errorDescription: String?, errorCode: Int?)

        fun onVideoCached()

        fun onExposure()

        fun onClicked()

        fun onAdClosed()
    }

    /**
     * onRewardVerify carries the verdict plus an optional error description and code.
     */
    interface Callback {
        fun onInitFail() {}

        fun onLoadSuccess() {}

        fun onLoadFail(msg: String?) {}

        fun onRewardVerify(rewardVerify: Boolean, errorDescription: String?, errorCode: Int?) {}

        fun onVideoCached() {}

        fun onExposure() {}

        fun onClicked() {}

        fun onAdClosed() {}
    }
}
