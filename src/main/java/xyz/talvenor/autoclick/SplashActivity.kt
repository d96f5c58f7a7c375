/*
 * Fills the window with an empty FrameLayout and asks the app's AdProvider to play a splash ad in
 * it at full screen height. The activity finishes when the final lambda runs.
 */
package xyz.talvenor.autoclick

import android.app.Activity
import android.os.Bundle
import android.widget.FrameLayout

/** 启动页：显示开屏广告，结束后关闭 */
class SplashActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        setContentView(container)

        (application as App).adProvider.loadAndShowSplashAd(this, container, resources.displayMetrics.heightPixels,
            false, LOAD_AD_TIMEOUT_MILLIS, {}) {
            finish()
        }
    }

    companion object {
        private const val LOAD_AD_TIMEOUT_MILLIS = 3000
    }
}
