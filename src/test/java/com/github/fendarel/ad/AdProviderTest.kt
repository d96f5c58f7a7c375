/*
 * Robolectric tests of how AdProvider picks the Huawei platform from AdData: available account
 * IDs, the weight ratio, slot IDs, show intervals, daily caps and a failed init. The choice is
 * read from createBannerAd and similar calls, whose provider is null when nothing qualifies. The
 * ignoreShowConfig flag separates interval and cap rejections from other rejections.
 */
package com.github.fendarel.ad

import android.app.Activity
import android.widget.FrameLayout
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** AdProvider 与华为平台，如App中的组合 */
@RunWith(RobolectricTestRunner::class)
class AdProviderTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private val controller = object : AdController {
        override val isLogEnabled = true

        override fun canAdShow() = true

        override fun supportMultiProcess() = false
    }

    /**
     * A Huawei account of weight 1 with slot slot_<type> for each given type.
     */
    private fun huawei(id: Int, vararg types: String, appId: String = "app") =
        AdAccount(id, "huawei", appId, 1, types.associateWith { "slot_$it" })

    private fun adProvider(config: AdData.Config, vararg accounts: AdAccount) =
        AdProvider(RuntimeEnvironment.getApplication(), MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null),
            controller, AdData(config, accounts.toList()), "test")

    private fun AdProvider.bannerPlatform(ignoreShowConfig: Boolean = false) =
        createBannerAd(activity, FrameLayout(activity), ignoreShowConfig).provider

    @Test
    fun platformSetUpFromSettings() {
        // Available ID 2 does not match account 1, so there is no platform.
        assertNull(adProvider(AdData.Config(null, null, "2"), huawei(1, "banner")).bannerPlatform())
        assertNull(adProvider(AdData.Config(null, null, null), huawei(1, "banner")).bannerPlatform())
        // The fifth ratio field is Huawei's weight.
        assertEquals(3, adProvider(AdData.Config("0:0:0:0:3", null, "1"), huawei(1, "banner")).bannerPlatform()!!.weightValue())
        // With only four fields, the weight is 1.
        assertEquals(1, adProvider(AdData.Config("0:0::3", null, "1"), huawei(1, "banner")).bannerPlatform()!!.weightValue())
        // A weight of 0 excludes the platform.
        assertNull(adProvider(AdData.Config("0:0:0:0:0", null, "1"), huawei(1, "banner")).bannerPlatform())

        ShadowLog.clear()
        val bytedance = AdAccount(2, "bytedance", "app", 1, mapOf("banner" to "slot"))
        val adProvider = adProvider(AdData.Config(null, "random", "1,2"), huawei(1, "banner"), bytedance)
        // An account of another platform is logged as not integrated, and the banner still goes to
        // Huawei.
        assertTrue(ShadowLog.getLogsForTag("AdProvider").any { it.msg == "穿山甲SDK未接入" })
        assertEquals("huawei", adProvider.bannerPlatform()!!.account().platform)
    }

    @Test
    fun isCodeIdExists() {
        val adProvider = adProvider(AdData.Config(null, null, "1"), huawei(1, "banner"))
        assertTrue(adProvider.isCodeIdExists("banner"))
        assertFalse(adProvider.isCodeIdExists("inst"))
    }

    @Test
    fun intervalCountsFromRealDisplaysAndOutlastsRestart() {
        val config = AdData.Config(null, null, "3", intervals = mapOf("banner" to 60000L))
        val adProvider = adProvider(config, huawei(3, "banner"))
        assertNotNull(adProvider.bannerPlatform())

        var shown = false
        adProvider.loadAndShowBannerAd(activity, FrameLayout(activity), false, 3000, {},
            object : AdStateListener {
                override fun onShow() {
                    shown = true
                }
            })
        idleUntil { shown }
        assertTrue(shown)
        // The display recorded before onShow starts the 60 s interval at once; ignoring show rules
        // bypasses it.
        assertNull(adProvider.bannerPlatform())
        assertNotNull(adProvider.bannerPlatform(ignoreShowConfig = true))

        // A new AdProvider over the same storage also refuses, so the interval outlives a restart.
        assertNull(adProvider(config, huawei(3, "banner")).bannerPlatform())
    }

    @Test
    fun dayCapCountsFromRealDisplays() {
        // Interval 0 and a cap of one inst display per day.
        val adProvider = adProvider(AdData.Config(null, null, "4", mapOf("inst" to 0L), mapOf("inst" to 1)), huawei(4, "inst"))
        assertNotNull(adProvider.createInstlAd(activity, false).provider)

        var shown = false
        adProvider.loadAndShowInstlAd(activity, true, true, false, 3000, {},
            object : AdStateListener {
                override fun onShow() {
                    shown = true
                }
            })
        idleUntil { shown }
        assertTrue(shown)
        // After one display the cap is reached; setting the flag to true bypasses it.
        assertNull(adProvider.createInstlAd(activity, false).provider)
        assertNotNull(adProvider.createInstlAd(activity, true).provider)
    }

    @Test
    fun negativeIntervalNoSlotIdAndFailedInit() {
        val negativeInterval = adProvider(AdData.Config(null, null, "5", mapOf("native" to -1L)), huawei(5, "banner", "native"))
        // A negative interval rejects native unless show rules are ignored; banner, which has no
        // interval, is unaffected.
        assertNull(negativeInterval.createNativeAd(activity, 300, false).provider)
        assertNotNull(negativeInterval.createNativeAd(activity, 300, true).provider)
        assertNotNull(negativeInterval.bannerPlatform())

        // The account has no inst slot, so there is no platform.
        assertNull(negativeInterval.createInstlAd(activity, true).provider)

        // A blank app ID gives no platform, even with show rules ignored.
        assertNull(adProvider(AdData.Config(null, null, "6"), huawei(6, "banner", appId = " ")).bannerPlatform(true))
    }
}
