/*
 * Banner gets 30 s, inst 60 s, and any other type 0.
 */
package com.github.fendarel.ad

/** 配置中没有显示间隔时使用的默认间隔 */
class DefaultShowInterval {
    fun getInterval(type: String): Long = when (type) {
        "banner" -> 30000L
        "inst" -> 60000L
        else -> 0L
    }
}
