/*
 * Base for an interstitial: set the listener and timeout, then call show, which loads and displays
 * in one call. Its six listener methods are abstract.
 */
package com.github.fendarel.ad

/** 插屏广告 */
abstract class InstlAd {
    var adStateListener: Listener? = null

    /** 加载超时时间，毫秒 */
    var loadTimeoutMillis = 0

    /** 加载并显示 */
    abstract fun show(isFullScreen: Boolean, screenOrientationIsPortrait: Boolean)

    abstract fun destroy()

    interface Listener {
        fun onInitFail()

        fun onLoadSuccess()

        fun onShow()

        fun onClicked()

        fun onClosed()

        fun onFail()
    }
}
