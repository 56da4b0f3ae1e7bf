/*
 * Drives MainActivity under Robolectric and checks its interstitial, overlay window, MREC dialog,
 * start page, launch extras, rate dialog and system bars. OverlayManager, StandIn.showing and the
 * "start_page" and rate preferences are process-wide, so they carry over between tests.
 * freshOverlay and closeAds reset them on each side of every test. Most ad and dialog work is
 * posted to the main looper, so every assertion waits until ShadowLooper has run up to the right
 * moment. Remote config is served once for the class, and a test that changes it calls
 * refetchRemoteConfig.
 */
package com.lantetra.pro

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.ads.OverlayManager
import app.core.RateManager
import app.dialog.FreeAdsDialog
import app.prefs.FreeAdsPrefs
import com.google.base.gui.widget.RateStarsView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import standin.StandIn
import testing.Screen
import testing.adEvents
import testing.refetchRemoteConfig
import testing.serveRemoteConfig
import ui.dialog.RateDialog
import java.util.concurrent.TimeUnit

/**
 * J6 and J7: the game screen's ads, start page, target activity and rate dialog. MainActivity is
 * never finished here: finishing it ends the process.
 */
@RunWith(RobolectricTestRunner::class)
class GameScreenTest {
    /**
     * A getter, so each access reads RuntimeEnvironment's current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun freshOverlay() {
        // A last shown time of zero makes the ad interval count as elapsed, so the first resume of
        // a test may show the overlay and the interstitial.
        OverlayManager.lastShownTime = 0L
        // The start page has been opened as often as it may, unless a test says otherwise.
        app.getSharedPreferences("start_page", 0).edit().putInt("start", 2).commit()
    }

    @After
    fun closeAds() {
        // Dismisses any ad left open and removes the overlay, so the next test starts with no
        // window. Idling afterwards runs whatever these calls posted.
        StandIn.showing?.dismiss()
        OverlayManager.removeOverlay()
        ShadowLooper.idleMainLooper()
    }

    /**
     * setup() takes the activity through create, start and resume. The default intent has no
     * extras, so no targetActivity is handled.
     */
    private fun start(intent: Intent = Intent(app, MainActivity::class.java)) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    @Test
    fun onResumeTheLoadedInterstitialShowsOverTheOverlayAndItsTimeIsStamped() {
        val controller = start()
        // The interstitial is shown from posted work, so it is only visible after the looper
        // idles.
        ShadowLooper.idleMainLooper()

        // The shown ad's content view holds a TextView that names the ad kind. Its text is read
        // from the first child.
        assertEquals("AdMob interstitial", (StandIn.showing!!.findViewById<View>(android.R.id.content) as android.view.ViewGroup)
            .getChildAt(0).let { (it as TextView).text.toString() })
        // One entry of interstitialConfig reports a load error even though an interstitial still
        // shows.
        assertTrue(adEvents().contains("admob interstitial load_error"))
        // The stamp is checked to within 5 seconds of now, so it is set when the ad shows, not at
        // start.
        assertEquals(System.currentTimeMillis().toDouble(), OverlayManager.lastShownTime.toDouble(), 5_000.0)
        // The overlay is removed once the interstitial covers the screen.
        assertNull(OverlayManager.overlayView.parent)

        StandIn.showing!!.dismiss()
        ShadowLooper.idleMainLooper()
        // lastShownTime was just stamped, so this resume falls inside the interval and neither the
        // overlay nor an ad appears.
        controller.pause().resume()
        ShadowLooper.idleMainLooper()
        assertNull(StandIn.showing)
        assertNull(OverlayManager.overlayView.parent)

        // Once the interval has passed, the ad that loaded after the close shows half a second
        // after the overlay.
        OverlayManager.lastShownTime = 0L
        // With the interval elapsed, resume adds the overlay window at once but holds the ad back.
        controller.pause().resume()
        assertTrue(OverlayManager.overlayView.parent != null)
        assertNull(StandIn.showing)
        // The ad appears at 500 ms, and the overlay is removed 500 ms after that, a full second
        // after resume.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertTrue(StandIn.showing != null)
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertNull(OverlayManager.overlayView.parent)
    }

    @Test
    fun backTakesTheOverlayAwayAndStopsItsTimer() {
        val activity = start().get()
        // Sets up the overlay by hand, with its activity reference, window and scheduled timer, so
        // only the back-key handling is under test.
        OverlayManager.activityRef = java.lang.ref.WeakReference(activity)
        activity.windowManager.addView(OverlayManager.overlayView, OverlayManager.windowParams)
        OverlayManager.timer.schedule()
        val overlay = OverlayManager.overlayView
        // Key down is consumed but does nothing. Only key up closes the overlay.
        assertTrue(overlay.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertTrue(overlay.parent != null)
        overlay.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertNull(overlay.parent)
        // No timer message is left queued on the handler after the overlay closes.
        assertFalse(OverlayManager.timer.handler.hasMessages(1))
    }

    @Test
    fun adFreeTimeKeepsTheOverlayAndTheBannerAway() {
        // Ad-free time runs until 1,800,000 ms (30 minutes) from now.
        FreeAdsPrefs.preferences.edit().putLong("free_ads_time", System.currentTimeMillis() + 1_800_000L).commit()
        start()
        ShadowLooper.idleMainLooper()
        assertNull(OverlayManager.overlayView.parent)
        assertNull(StandIn.showing)
        // Infix and binds tighter than ==, so the gravity is masked first. single() fails unless
        // exactly one window sits at the bottom.
        val banner = Screen.windows().single { it.second.gravity and android.view.Gravity.BOTTOM == android.view.Gravity.BOTTOM }
        assertEquals(View.GONE, banner.first.visibility)
    }

    @Test
    fun aMinuteWithoutTouchOpensTheMrecDialogWhoseCloseShowsAnInterstitial() {
        // A fresh stamp keeps the start-up interstitial and overlay away, so only the idle timer
        // can open a dialog.
        OverlayManager.lastShownTime = System.currentTimeMillis()
        val activity = start().get()
        // A touch at 59 s restarts the idle count. At 118 s, which is 59 s after the touch, no
        // dialog has opened yet. It opens by 120 s, 61 s after the touch.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS)
        val now = SystemClock.uptimeMillis()
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS)
        assertFalse(ShadowDialog.getLatestDialog() is FreeAdsDialog)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val dialog = ShadowDialog.getLatestDialog() as FreeAdsDialog
        assertTrue(dialog.isShowing)
        assertTrue(Screen.texts().contains("AdMob MREC"))

        // Clears the interval so the interstitial that follows the dialog's close is not held
        // back.
        OverlayManager.lastShownTime = 0L
        (dialog.binding.extra as TextView).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(StandIn.showing != null)
    }

    @Test
    fun theStartPageOpensAtMostLimitTimesPerTagAndFallsBackToUrl2() {
        // Clearing sets the open count back to zero and undoes the cap that freshOverlay wrote.
        app.getSharedPreferences("start_page", 0).edit().clear().commit()
        val activity = start().get()
        val shadow = shadowOf(activity)
        // With limit 2, the launch and the first handleLaunchIntent each open the URL. The third
        // call opens nothing.
        assertEquals("https://example.com/start", shadow.nextStartedActivity.dataString)
        activity.handleLaunchIntent(Intent())
        assertEquals("https://example.com/start", shadow.nextStartedActivity.dataString)
        activity.handleLaunchIntent(Intent())
        assertNull(shadow.nextStartedActivity)

        // On a phone a URI that nothing handles fails to start; here only the second one has a handler.
        shadowOf(app).checkActivities(true)
        val handler = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/second")), handler)
        // The new tag "other" has its own count, so limit 1 allows one more opening. url has no
        // handler, so url2 is started instead.
        refetchRemoteConfig("startPage" to """{"limit":1,"url":"https://example.com/first","url2":"https://example.com/second","tag":"other"}""")
        activity.handleLaunchIntent(Intent())
        assertEquals("https://example.com/second", shadow.nextStartedActivity.dataString)
    }

    @Test
    fun aTargetActivityExtraOpensItsUriOnce() {
        val intent = Intent(app, MainActivity::class.java).putExtra("targetActivity", "https://example.com/target")
        val activity = start(intent).get()
        assertEquals("https://example.com/target", shadowOf(activity).nextStartedActivity.dataString)
        // The extra is removed once used, so handling the same intent again will not reopen the
        // URI.
        assertFalse(activity.intent.hasExtra("targetActivity"))
    }

    @Test
    fun fromTheThirdLaunchTheRateDialogAsksAndAFiveStarChoiceMovesTheNextTimeOn() {
        val prefs = RateManager.INSTANCE.preferences
        // At a start count of 2, no rate dialog opens. Rate prompting begins at 3.
        prefs.edit().putInt("app_start_count", 2).commit()
        start()
        assertFalse(ShadowDialog.getLatestDialog() is RateDialog)

        prefs.edit().putInt("app_start_count", 3).commit()
        val activity = start().get()
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as RateDialog
        assertEquals("Do you like LanTetra? Please rate it.", (dialog.binding.messageView as TextView).text.toString())
        val stars = dialog.binding.stars as RateStarsView
        // The stars view's first child is a ViewGroup of stars, and index 4 is the fifth.
        val fifth = (stars.getChildAt(0) as android.view.ViewGroup).getChildAt(4)
        // The touch lands 1 px inside the fifth star's x and y.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fifth.x + 1f, fifth.y + 1f, 0))
        assertEquals(5, stars.getSelectedRate())
        assertEquals(View.GONE, (dialog.binding.hint as View).visibility)
        val action = dialog.binding.rateButton as View
        assertEquals(View.VISIBLE, action.visibility)

        action.performClick()
        assertFalse(dialog.isShowing)
        // A five-star choice closes the dialog, moves next_rate_time into the future and opens the
        // store page for the package.
        assertTrue(prefs.getLong("next_rate_time", 0L) > System.currentTimeMillis())
        assertEquals("market://details?id=com.lantetra.pro", shadowOf(activity).nextStartedActivity.dataString)
        shadowOf(activity).clearNextStartedActivities()
        // A later call with 4 stars starts no activity.
        dialog.listener!!.onSelected(4)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun focusGainHidesTheSystemBars() {
        val activity = start().get()
        activity.onWindowFocusChanged(true)
        val flags = activity.window.decorView.systemUiVisibility
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, flags and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, flags and View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, flags and View.SYSTEM_UI_FLAG_FULLSCREEN)
        // The window flag is checked as well as the decor view's system UI flags.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
    }

    companion object {
        /**
         * Runs once before the class's tests, so every test shares this config unless it
         * refetches.
         */
        @BeforeClass
        @JvmStatic
        fun server() = serveRemoteConfig(
            "interstitialConfig" to """{"data":[{"type":"admob","id":""},{"type":"admob","id":"inter-1"}]}""",
            "bannerConfig" to """{"data":[{"type":"admob","id":"banner-1"}]}""",
            "mrecConfig" to """{"data":[{"type":"admob","id":"mrec-1"}]}""",
            "startPage" to START_PAGE,
        )

        /**
         * Limit 2 and tag "start" match the two openings asserted in the start-page test.
         */
        private const val START_PAGE = """{"limit":2,"url":"https://example.com/start","tag":"start"}"""
    }
}
