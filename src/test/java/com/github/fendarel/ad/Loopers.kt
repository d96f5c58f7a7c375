/*
 * Runs queued main-looper tasks up to 500 times, sleeping 10 ms between rounds so
 * background-thread posts can arrive.
 */
package com.github.fendarel.ad

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** 执行主线程已投递的任务（含后台线程投递的），直到 [condition] 成立，最多约5秒 */
fun idleUntil(condition: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
}
