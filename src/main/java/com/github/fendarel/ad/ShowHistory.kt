/*
 * Keeps, per account and ad type, the time of the last display and the number of displays on that
 * day, in the store from AdProvider.getMMKV. recordDisplay reads the day count before overwriting
 * the time, so a new day restarts the count.
 */
package com.github.fendarel.ad

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 广告显示记录（存于 [AdProvider.getMMKV]） */
object ShowHistory {
    /** 最后一次显示的时间，毫秒，没显示过为0 */
    fun getDisplayTime(accountId: Int, type: String): Long {
        // 0 when nothing has been recorded, a time whose day never matches today.
        return AdProvider.getMMKV().decodeLong(displayTimeKey(accountId, type), 0)
    }

    /** 今天显示的次数 */
    fun getDayDisplayTimes(accountId: Int, type: String): Int {
        // Example: a last display yesterday with a stored count of 5 gives 0, so the next
        // recordDisplay writes 1.
        if (day(getDisplayTime(accountId, type)) != day(System.currentTimeMillis())) {
            return 0
        }
        return AdProvider.getMMKV().decodeInt(dayDisplayTimesKey(accountId, type), 0)
    }

    /** 记录一次显示 */
    fun recordDisplay(accountId: Int, type: String) {
        val dayDisplayTimes = getDayDisplayTimes(accountId, type) + 1
        val mmkv = AdProvider.getMMKV()
        mmkv.encode(displayTimeKey(accountId, type), System.currentTimeMillis())
        mmkv.encode(dayDisplayTimesKey(accountId, type), dayDisplayTimes)
    }

    private fun displayTimeKey(accountId: Int, type: String) = "ad_show_time_${accountId}_$type"

    private fun dayDisplayTimesKey(accountId: Int, type: String) = "ad_day_show_times_${accountId}_$type"

    /**
     * Formatted in the device's default time zone, so the count resets at local midnight.
     */
    private fun day(timeMillis: Long) = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date(timeMillis))
}
