/*
 * Launches the app's launcher activity under Robolectric and waits until an ad view appears in its
 * layout. It then advances the main looper's clock by 3 seconds and expects the ad removed and the
 * activity finishing.
 */
package xyz.talvenor.autoclick

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.github.fendarel.ad.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherShowsSplashAdThenFinishes() {
        val app = RuntimeEnvironment.getApplication()
        // The activity class comes from the manifest's launcher intent; the !! fails the test if
        // none is declared.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        // The first child of android.R.id.content is the activity's own layout root, where the ad
        // is expected.
        val container = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup

        // The ad is delivered through posted tasks, so the test waits for a child to appear.
        idleUntil { container.childCount > 0 }
        assertEquals("广告", (container.getChildAt(0) as TextView).text)
        assertFalse(activity.isFinishing)

        // idleFor moves the fake clock and runs tasks due within 3 seconds, which must include
        // removing the ad and finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(0, container.childCount)
        assertTrue(activity.isFinishing)
    }
}
