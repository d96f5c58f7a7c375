/*
 * Base for a splash ad: show loads and displays it in one call and reports the end through
 * ShowCallback, while Listener only learns of the load.
 */
package com.github.fendarel.ad

/** 开屏广告 */
abstract class SplashAd {
    var adStateListener: Listener? = null

    /** 加载并显示 */
    abstract fun show(callback: ShowCallback)

    abstract fun destroy()

    interface Listener {
        fun onLoadSuccess()
    }

    interface ShowCallback {
        /** 开屏结束 */
        fun finish()

        /** 广告关闭 */
        fun onSplashAdClose()

        fun onAdFail(msg: String?)
    }
}
