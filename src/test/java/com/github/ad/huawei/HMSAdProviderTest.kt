/*
 * Robolectric tests that drive each Huawei ad type through the App's AdProvider and compare the
 * ordered events with expectations. Listener, loading-dialog and reward callbacks all append short
 * strings to one events list. Banner and splash ads arrive as TextViews reading 广告, which the
 * tests click, dismiss or attach. A final test builds its own AdProvider with blank slot IDs and
 * checks that each refused load still reaches the caller.
 */
package com.github.ad.huawei

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.github.fendarel.ad.AdAccount
import com.github.fendarel.ad.AdController
import com.github.fendarel.ad.AdData
import com.github.fendarel.ad.AdProvider
import com.github.fendarel.ad.AdStateListener
import com.github.fendarel.ad.ILoadingDialog
import com.github.fendarel.ad.NativeAd
import com.github.fendarel.ad.RewardVideoAd
import com.github.fendarel.ad.idleUntil
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import xyz.talvenor.autoclick.App
import java.time.Duration

/** 华为平台的各类广告，经App的AdProvider */
@RunWith(RobolectricTestRunner::class)
class HMSAdProviderTest {
    /**
     * The provider built in App.onCreate, so these tests use App's account and slots.
     */
    private val adProvider = (RuntimeEnvironment.getApplication() as App).adProvider
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val container = FrameLayout(activity)
    /**
     * Shared by every receiver below; the reward callback's onExposure writes show, the same
     * string as onShow.
     */
    private val events = mutableListOf<String>()

    private val adStateListener = object : AdStateListener {
        override fun onShow() {
            events += "show"
        }

        override fun onClicked() {
            events += "click"
        }

        override fun onClosed() {
            events += "close"
        }

        override fun onLoadFail() {
            events += "fail"
        }
    }

    private val loadDialog = object : ILoadingDialog {
        override fun show() {
            events += "dialog"
        }

        override fun dismiss() {
            events += "dialog dismiss"
        }
    }

    private val rewardCallback = object : RewardVideoAd.Callback {
        override fun onLoadSuccess() {
            events += "load"
        }

        override fun onLoadFail(msg: String?) {
            events += "fail"
        }

        override fun onRewardVerify(rewardVerify: Boolean, errorDescription: String?, errorCode: Int?) {
            events += "reward $rewardVerify"
        }

        override fun onExposure() {
            events += "show"
        }

        override fun onAdClosed() {
            events += "close"
        }
    }

    /**
     * First child of the container, where banner and splash add their view.
     */
    private val adView get() = container.getChildAt(0) as TextView

    @Test
    fun banner() {
        adProvider.loadAndShowBannerAd(activity, container, true, 3000, { events += "loaded" }, adStateListener)
        idleUntil { events.isNotEmpty() }
        assertEquals("广告", adView.text)
        adView.performClick()
        // The loaded hook runs before show, and the click comes from performClick on the ad view.
        assertEquals(listOf("loaded", "show", "click"), events)
    }

    @Test
    fun interstitial() {
        adProvider.loadAndShowInstlAd(activity, true, true, true, 3000, { events += "loaded" }, adStateListener)
        idleUntil { events.isNotEmpty() }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Clicks the ad inside the dialog's content frame.
        dialog.findViewById<FrameLayout>(android.R.id.content)!!.getChildAt(0).performClick()
        dialog.dismiss()
        // The dismiss listener arrives as a message, so the looper must run before close appears.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("loaded", "show", "click", "close"), events)
    }

    @Test
    fun native() {
        var ads = emptyList<NativeAd.Ad>()
        adProvider.loadAndShowNativeAd(activity, 300, true, 2, 3000, { events += "loaded" }, object : NativeAd.Listener {
            override fun onLoad(list: List<NativeAd.Ad>) {
                ads = list
            }

            override fun onShow(adView: View) {
                events += "show"
            }
        })
        idleUntil { ads.isNotEmpty() }
        assertEquals(2, ads.size)
        // Attaching one of the two views to a window yields exactly one show.
        activity.setContentView(ads[0].adView)
        assertEquals(listOf("loaded", "show"), events)
    }

    /** 激励视频：加载中Dialog，显示，关闭后发放奖励 */
    private fun assertRewardVideoShownAndRewarded() {
        idleUntil { "show" in events }
        ShadowDialog.getLatestDialog().dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        // onVideoCached and onClicked are not overridden here, so they leave no trace.
        assertEquals(listOf("dialog", "dialog dismiss", "load", "show", "reward true", "close"), events)
    }

    @Test
    fun rewardVideo() {
        adProvider.loadAndShowRewardVideoAd(activity, loadDialog, true, true, 3000, rewardCallback)
        assertRewardVideoShownAndRewarded()
    }

    @Test
    fun rewardVideoThroughCreateAndCallback() {
        // The same flow without the loadAndShow shortcut: create returns an AdBean whose ad is
        // started directly.
        adProvider.createRewardVideoAd(activity, loadDialog, true, rewardCallback).ad!!.loadAndShow(true)
        assertRewardVideoShownAndRewarded()
    }

    @Test
    fun splash() {
        adProvider.loadAndShowSplashAd(activity, container, 800, true, 3000, { events += "loaded" }) { events += "finish" }
        idleUntil { events.isNotEmpty() }
        assertEquals("广告", adView.text)
        // Runs past the three-second display; by then the view is gone and finish has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(0, container.childCount)
        assertEquals(listOf("loaded", "finish"), events)
    }

    @Test
    fun loadRefusedBySdkReachesCaller() {
        // Slot IDs made only of spaces, which the SDK refuses, for banner, reward video and
        // splash.
        val blankSlots = AdAccount(7, "huawei", "app", 1, listOf("banner", "reward_video", "splash").associateWith { "  " })
        val adProvider = AdProvider(RuntimeEnvironment.getApplication(), MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null),
            object : AdController {
                override val isLogEnabled = false

                override fun canAdShow() = true

                override fun supportMultiProcess() = false
            }, AdData(AdData.Config(null, null, "7"), listOf(blankSlots)), "test")

        adProvider.loadAndShowBannerAd(activity, container, true, 3000, {}, adStateListener)
        idleUntil { events.isNotEmpty() }
        adProvider.loadAndShowRewardVideoAd(activity, loadDialog, true, true, 3000, rewardCallback)
        idleUntil { events.size > 1 }
        adProvider.loadAndShowSplashAd(activity, container, 800, true, 3000, {}) { events += "finish" }
        idleUntil { events.size > 4 }
        // Banner gives one fail via onLoadFail. Reward video shows and dismisses the loading
        // dialog, then fails. The splash failure still ends in finish.
        assertEquals(listOf("fail", "dialog", "dialog dismiss", "fail", "finish"), events)
    }
}
