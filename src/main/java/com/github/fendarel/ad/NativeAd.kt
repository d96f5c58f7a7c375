/*
 * Base for feed ads: set the listener and timeout, then load a count of ads, which arrive in
 * onLoad as Ad wrappers. Listener methods default to doing nothing.
 */
package com.github.fendarel.ad

import android.view.View

/** 原生信息流广告 */
abstract class NativeAd {
    var listener: Listener? = null

    /** 加载超时时间，毫秒 */
    var loadTimeoutMillis = 0

    /** 加载 [count] 个广告 */
    abstract fun load(count: Int)

    abstract fun destroy()

    /** 一个加载好的广告 */
    class Ad(val adView: View)

    interface Listener {
        fun onLoad(list: List<Ad>) {}

        fun onCached(adView: View) {}

        fun onShow(adView: View) {}

        fun onClicked(adView: View) {}

        fun onClosed(adView: View) {}

        fun onFail() {}
    }
}
