/*
 * Simplified ad events whose methods all default to doing nothing, so callers override only what
 * they need.
 */
package com.github.fendarel.ad

/** 广告状态回调 */
interface AdStateListener {
    fun onShow() {}

    fun onClicked() {}

    fun onClosed() {}

    fun onLoadFail() {}
}
