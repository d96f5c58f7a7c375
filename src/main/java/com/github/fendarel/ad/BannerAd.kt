/*
 * Base for a banner ad: set the listener and timeout, then call load. All six listener methods are
 * abstract, so an implementer must override each one.
 */
package com.github.fendarel.ad

import android.view.View

/** Banner广告 */
abstract class BannerAd {
    var adStateListener: Listener? = null

    /** 加载超时时间，毫秒 */
    var loadTimeoutMillis = 0

    abstract fun load()

    abstract fun destroy()

    interface Listener {
        fun onInitFail()

        fun onLoadSuccess(adView: View)

        fun onShow(adView: View)

        fun onClicked(adView: View)

        fun onClosed(adView: View)

        fun onFail()
    }
}
