/*
 * Logs under the single tag AdProvider, and only while isEnabled is true. It starts false, so
 * nothing is logged until it is set.
 */
package com.github.fendarel.ad

import android.util.Log

/** 广告日志 */
class AdLogger {
    /** 是否打印 */
    var isEnabled = false

    fun d(msg: String) {
        if (isEnabled) Log.d(TAG, msg)
    }

    fun i(msg: String) {
        if (isEnabled) Log.i(TAG, msg)
    }

    fun w(msg: String) {
        if (isEnabled) Log.w(TAG, msg)
    }

    fun e(msg: String) {
        if (isEnabled) Log.e(TAG, msg)
    }

    companion object {
        private const val TAG = "AdProvider"
    }
}
