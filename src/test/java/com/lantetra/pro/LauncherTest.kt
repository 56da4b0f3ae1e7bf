/*
 * Builds RootActivity fresh for each test, because JUnit creates a new instance per test, then
 * clicks its views. It checks started intents, analytics events, the ad-free dialog and debug
 * mode. The ad-free flow runs from the ads button, through AdsFreeDialog and a rewarded ad shown
 * in StandIn.showing, to free_ads_time in FreeAdsPrefs. That stored time then decides whether the
 * dialog offers the ad or counts down, and whether the banner shows. Config served once per class
 * supplies the bars, and any test that changes them restores them in finally.
 */
package com.lantetra.pro

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.core.DebugManager
import app.prefs.FreeAdsPrefs
import browser.BrowserFragment
import com.google.adsbase.tools.AdsConfig
import com.google.adsbase.tools.AdsDetail
import com.google.adsbase.ui.CountView
import com.google.base.gui.ContainerActivity
import com.google.firebase.analytics.FirebaseAnalytics
import freeads.AdsFreeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import standin.StandIn
import testing.Screen
import testing.logged
import testing.refetchRemoteConfig
import testing.serveRemoteConfig

/** J3, J4 and J5: the launcher screen, the ad-free offer and debug mode. */
@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    private val controller = Robolectric.buildActivity(RootActivity::class.java).setup()
    private val activity = controller.get()

    /**
     * The non-null assertion makes a missing view fail at once.
     */
    private fun button(id: Int) = activity.findViewById<Button>(id)!!

    @Before
    fun clearLog() = FirebaseAnalytics.events.clear()

    /**
     * Idling lets the dialog appear. The cast fails if another dialog was the latest.
     */
    private fun openAdsFreeDialog(): AdsFreeDialog {
        button(R.id.btn_ads).performClick()
        ShadowLooper.idleMainLooper()
        return ShadowDialog.getLatestDialog() as AdsFreeDialog
    }

    /**
     * Returns 0 when no ad-free time has been stored.
     */
    private fun freeAdsTime() = FreeAdsPrefs.preferences.getLong("free_ads_time", 0L)

    @Test
    fun launcherShowsItsBarsTheBannerAndTheAdsButton() {
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, button(R.id.btn_home).visibility)
        assertEquals(View.VISIBLE, button(R.id.btn_link).visibility)
        // adsEnabled is absent from the config, and the data class makes it true.
        assertEquals(View.VISIBLE, button(R.id.btn_ads).visibility)
        val bars = activity.findViewById<android.widget.LinearLayout>(R.id.bottom_bar_container)!!
        // The bars follow the order of the config's others array.
        assertEquals(listOf("News", "Shop"), (0 until bars.childCount).map { (bars.getChildAt(it) as Button).text.toString() })
        assertEquals(0xFF7F8C8D.toInt(), ((bars.getChildAt(0) as Button).background as ColorDrawable).color)
        assertEquals(0xFF2ECC71.toInt(), ((bars.getChildAt(1) as Button).background as ColorDrawable).color)
        // The minimum width is 150 dp turned into pixels by density, with 1 px of tolerance.
        assertEquals(150 * activity.resources.displayMetrics.density, (bars.getChildAt(0) as Button).minimumWidth.toFloat(), 1f)
        assertTrue(Screen.texts().contains("AdMob banner"))
    }

    @Test
    fun barsWithoutAUrlAreLeftOutAndTheRestStillShow() {
        try {
            // home and link have no url and are hidden. News has no url and is dropped, but Shop
            // keeps its place.
            refetchRemoteConfig("rootBottomBars" to """{"home":{"title":"Home","type":0},"link":{"title":"Web","type":1},""" +
                """"others":[{"title":"News","type":1},{"title":"Shop","type":0,"url":"https://example.com/shop"}]}""")
            // A new activity is built so its bars come from the refetched config.
            val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
            assertEquals(View.GONE, root.findViewById<View>(R.id.btn_home)!!.visibility)
            assertEquals(View.GONE, root.findViewById<View>(R.id.btn_link)!!.visibility)
            assertEquals(View.VISIBLE, root.findViewById<View>(R.id.btn_ads)!!.visibility)
            val bars = root.findViewById<android.widget.LinearLayout>(R.id.bottom_bar_container)!!
            assertEquals(listOf("Shop"), (0 until bars.childCount).map { (bars.getChildAt(it) as Button).text.toString() })
        } finally {
            // Restores the class config even if an assertion failed, so later tests see BARS.
            refetchRemoteConfig("rootBottomBars" to BARS)
        }
    }

    @Test
    fun eachButtonStartsItsTarget() {
        val shadow = shadowOf(activity)
        button(R.id.btn_home).performClick()
        shadow.nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://example.com/home", it.dataString)
        }
        button(R.id.btn_link).performClick()
        shadow.nextStartedActivity.let {
            // The link button opens ContainerActivity hosting BrowserFragment, with the URL in the
            // fragment args bundle.
            assertEquals(ContainerActivity::class.java.name, it.component!!.className)
            assertEquals(BrowserFragment::class.java.name, it.getStringExtra("fragment_name_key"))
            assertEquals("https://example.com/link", it.getBundleExtra("fragment_args_key")!!.getString("url"))
        }
        val bars = activity.findViewById<android.widget.LinearLayout>(R.id.bottom_bar_container)!!
        // Index 1 is Shop, since News comes first.
        bars.getChildAt(1).performClick()
        assertEquals("https://example.com/shop", shadow.nextStartedActivity.dataString)
        button(R.id.btn_play).performClick()
        assertEquals(MainActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
        button(R.id.btn_close).performClick()
        assertTrue(activity.isFinishing)
        // Only play and close are logged as clicks. Home, link and bar clicks log none.
        assertEquals(listOf("btn_play", "btn_close"), logged("event_click").map { it!!.getString("event_value") })
    }

    @Test
    fun aGrantedRewardBuysAdFreeTimeAndTheDialogThenCountsDown() {
        val dialog = openAdsFreeDialog()
        // Opening the dialog logs the btn_adsfree click and one "start" event.
        assertEquals("btn_adsfree", logged("event_click").single()!!.getString("event_value"))
        assertEquals(1, logged("start").size)
        assertEquals(activity.getString(R.string.ad_free_message), dialog.binding.titleView.text.toString())
        assertEquals(View.VISIBLE, dialog.binding.actionButton.visibility)

        dialog.binding.actionButton.performClick()
        assertFalse(dialog.isShowing)
        // The action closes the offer and shows the rewarded ad.
        val ad = StandIn.showing!!
        ad.grantReward()
        ad.dismiss()
        // The reward is only stored after the ad closes and the looper runs.
        ShadowLooper.idleMainLooper()
        val expected = System.currentTimeMillis() + FreeAdsPrefs.maxFreeAdsTime()
        // The stored end time is checked to within 5 seconds of now plus maxFreeAdsTime.
        assertEquals(expected.toDouble(), freeAdsTime().toDouble(), 5_000.0)

        val again = openAdsFreeDialog()
        val count = again.binding.countView
        assertEquals(View.GONE, again.binding.actionButton.visibility)
        assertEquals(View.VISIBLE, count.visibility)
        // The count is expected to start just under or at one hour.
        assertTrue(count.text.toString(), count.text.startsWith("00:59:5") || count.text.startsWith("01:00:00"))
        val before = count.seconds
        // One second of looper time lowers the count by exactly one second.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(before - 1, count.seconds)

        // The banner stays hidden while the ad-free time lasts.
        controller.pause().resume()
        // The banner is taken to be the first window other than the activity's decor view.
        assertEquals(View.GONE, (Screen.windows().first { it.first !== activity.window.decorView }.first).visibility)
    }

    @Test
    fun withoutARewardNothingChanges() {
        openAdsFreeDialog().binding.actionButton.performClick()
        // Closing without grantReward stores no time, so the offer is shown again.
        StandIn.showing!!.dismiss()
        ShadowLooper.idleMainLooper()
        assertEquals(0L, freeAdsTime())
        assertEquals(View.VISIBLE, openAdsFreeDialog().binding.actionButton.visibility)
    }

    @Test
    fun theCountdownDismissesTheDialogAtZeroAndTheActivityTakesItAlong() {
        // 2,500 ms of ad-free time remains. It shows as 00:00:02, so partial seconds are dropped,
        // then 00:00:01 after one second. After the next second the dialog closes itself.
        FreeAdsPrefs.preferences.edit().putLong("free_ads_time", System.currentTimeMillis() + 2_500L).commit()
        val dialog = openAdsFreeDialog()
        assertEquals("00:00:02", dialog.binding.countView.text.toString())
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals("00:00:01", dialog.binding.countView.text.toString())
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        assertFalse(dialog.isShowing)

        // With no stored time, the dialog shows the offer. Destroying the activity then dismisses
        // it.
        FreeAdsPrefs.preferences.edit().remove("free_ads_time").commit()
        val other: Dialog = openAdsFreeDialog()
        controller.pause().stop().destroy()
        assertFalse(other.isShowing)
    }

    @Test
    fun fiveQuickTitleTapsSwitchDebugModeAndItsPresets() {
        val title = activity.findViewById<TextView>(R.id.title_text)!!
        // Four quick taps are not enough. The fifth turns debug mode on, and five more turn it
        // off.
        repeat(4) { title.performClick() }
        assertFalse(DebugManager.INSTANCE.isDebugMode())
        title.performClick()
        assertTrue(DebugManager.INSTANCE.isDebugMode())

        val config = AdsConfig(listOf(AdsDetail("vk", "1")))
        // In debug mode, a one-entry config creates two banners instead of one.
        assertEquals(2, config.createBanner(activity).size)
        repeat(5) { title.performClick() }
        assertFalse(DebugManager.INSTANCE.isDebugMode())
        assertEquals(1, config.createBanner(activity).size)
    }

    companion object {
        const val BARS = """{"home":{"title":"Home","type":0,"url":"https://example.com/home"},""" +
            """"link":{"title":"Web","type":1,"url":"https://example.com/link"},""" +
            """"others":[{"title":"News","type":1,"url":"https://example.com/news"},""" +
            """{"title":"Shop","type":0,"url":"https://example.com/shop"}]}"""

        @BeforeClass
        @JvmStatic
        fun server() = serveRemoteConfig(
            "rootBottomBars" to BARS,
            "bannerConfig" to """{"data":[{"type":"admob","id":"banner-1"}]}""",
            "rewardConfig" to """{"data":[{"type":"admob","id":"reward-1"}]}""",
        )
    }
}
