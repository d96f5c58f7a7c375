package com.github.commons.util

import android.util.Log

/** 日志 */
object Logger {
    /** debug 级别 */
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    /** error 级别 */
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
