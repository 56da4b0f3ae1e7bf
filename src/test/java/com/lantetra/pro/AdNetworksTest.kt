/*
 * Tests that build ad waterfalls from AdsConfig pairs of network name and unit, load them on the
 * main looper, and check which views show, which listener calls fire and which analytics events
 * adEvents returns. Full-screen ads are driven through StandIn.showing, the screen the current ad
 * put up, by tapping its placeholder, granting a reward or dismissing it. startMax initializes the
 * AppLovin SDK before any test that includes the max network.
 */
package com.lantetra.pro

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.ads.banner.BannerController
import app.ads.view.AdEventListener
import app.ads.view.InterstitialAdBase
import app.ads.view.RewardedAdBase
import app.ads.view.RewardResultListener
import app.ads2.RewardedAdHolder
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.google.adsbase.tools.AdsConfig
import com.google.adsbase.tools.AdsDetail
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import standin.StandIn
import testing.adEvents
import viewpager.ViewListPagerAdapter
import java.util.concurrent.TimeUnit

/** J8 and J9: every ad network's adapters and the waterfalls over them. */
@RunWith(RobolectricTestRunner::class)
class AdNetworksTest {
    /**
     * JUnit creates a new instance for each test method, so every test gets a fresh activity.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Collects every onError call, so a test can count the failures that were reported.
     */
    private class Recorder : AdEventListener() {
        val errors = ArrayList<Any>()
        override fun onError(error: Any) {
            errors.add(error)
        }
    }

    /**
     * Each pair becomes an AdsDetail made of a network name and a unit id.
     */
    private fun config(vararg ads: Pair<String, String>) = AdsConfig(ads.map { AdsDetail(it.first, it.second) })

    /**
     * Configures, starts and loads a banner controller, then idles the looper so callbacks posted
     * during loading run.
     */
    private fun banner(vararg ads: Pair<String, String>): BannerController {
        val controller = BannerController(activity)
        controller.configure(config(*ads))
        controller.start()
        controller.binding.banner.load()
        ShadowLooper.idleMainLooper()
        return controller
    }

    /**
     * The views the pager currently shows.
     */
    private fun pages(controller: BannerController) =
        (controller.binding.banner.pager.adapter as ViewListPagerAdapter).getVisibleViews()

    /** Taps the placeholder that a stand-in shows inside [view]. */
    private fun tapPlaceholder(view: View): Boolean {
        // Depth-first: clicks the first TextView that has a click listener, and returns false if
        // there is none.
        if (view is TextView && view.hasOnClickListeners()) return view.performClick()
        return view is ViewGroup && (0 until view.childCount).any { tapPlaceholder(view.getChildAt(it)) }
    }

    private fun startMax() {
        // Initializes AppLovin with a fixed key and an empty callback; idling lets initialization
        // finish before max ads load.
        AppLovinSdk.getInstance(activity).initialize(
            AppLovinSdkInitializationConfiguration.builder("key", activity).build()) {}
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun theBannerWaterfallShowsWhatLoadedAndRotatesThroughIt() {
        // Only admob can load: vk has an empty unit and unknown falls to the fallback adapter, so
        // both fail and a single page is left.
        val single = banner("admob" to "unit", "vk" to "", "unknown" to "x")
        assertEquals(1, pages(single).size)
        assertTrue(tapPlaceholder(pages(single)[0]))
        // containsAll ignores order and any other events, so only these three outcomes are
        // checked.
        assertTrue(adEvents().containsAll(listOf("admob banner loaded", "vk banner load_error", "fallback banner load_error")))

        val two = banner("admob" to "unit", "yandex" to "unit")
        assertEquals(2, pages(two).size)
        val pager = two.binding.banner.pager
        val first = pager.currentItem
        // Five seconds of looper time moves the pager on by one page and wraps around: 0 goes to
        // 1, and 1 goes back to 0.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertEquals((first + 1) % 2, pager.currentItem)
    }

    @Test
    fun aWaterfallReportsOneFailureOnceEverySlotFailed() {
        val controller = BannerController(activity)
        val recorder = Recorder()
        controller.binding.banner.addListener(recorder)
        // All three entries fail: vk and admob have empty units, and unknown goes through the
        // fallback.
        controller.configure(config("vk" to "", "unknown" to "x", "admob" to ""))
        controller.binding.banner.load()
        ShadowLooper.idleMainLooper()
        // The whole waterfall reports a single error rather than one per slot, and the badge stays
        // hidden.
        assertEquals(1, recorder.errors.size)
        assertEquals(View.GONE, controller.binding.badge.visibility)
    }

    @Test
    fun aRewardIsReportedOnceAndAClosedAdWithoutOneLoadsTheNext() {
        // show only succeeds on a loaded ad, so the holder is loaded and the looper idled first.
        val ad = RewardedAdHolder(activity, "unit")
        val results = ArrayList<Boolean>()
        val listener = object : RewardResultListener {
            override fun onResult(hasReward: Boolean) {
                results.add(hasReward)
            }
        }
        ad.load()
        ShadowLooper.idleMainLooper()
        assertTrue(ad.show(activity, listener))
        // A second grant on the same showing must not report again.
        StandIn.showing!!.grantReward()
        StandIn.showing!!.grantReward()
        StandIn.showing!!.dismiss()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(true), results)

        results.clear()
        // Clearing the recorded events leaves adEvents below with only what this second show
        // produces.
        FirebaseAnalytics.events.clear()
        assertTrue(ad.show(activity, listener))
        // Dismissing without a grant reports false.
        StandIn.showing!!.dismiss()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(false), results)
        // After the close, the holder requests and loads the next ad by itself; dropWhile skips
        // the events recorded before the close.
        assertEquals(listOf("admob reward closed", "admob reward request", "admob reward loaded"),
            adEvents().dropWhile { it != "admob reward closed" })
    }

    @Test
    fun everyInterstitialIsReadyWhenItsListenersHearItLoaded() {
        startMax()
        // vk gets the unit "5" and every other network gets "unit".
        val types = listOf("admob", "max", "yandex", "pangle", "vk", "admob-open")
        val ads = config(*types.map { it to if (it == "vk") "5" else "unit" }.toTypedArray()).createInterstitial(activity)
        val readyOnLoad = ArrayList<InterstitialAdBase>()
        for (ad in ads) {
            // Readiness is checked inside onLoaded, so an adapter that announces loading before it
            // counts as ready is left out of the list.
            ad.addListener(object : AdEventListener() {
                override fun onLoaded() {
                    if (ad.isReady()) readyOnLoad.add(ad)
                }
            })
            ad.load()
            ShadowLooper.idleMainLooper()
        }
        // Class names are compared in order, so every ad must have been ready at the moment it
        // announced loading.
        assertEquals(ads.map { it.javaClass.simpleName }, readyOnLoad.map { it.javaClass.simpleName })
    }

    @Test
    fun everyNetworkLogsItsEventsUnderItsNetworkAndFormat() {
        startMax()
        val networks = listOf("admob", "max", "yandex", "pangle", "vk")
        val all = config(*networks.map { it to if (it == "vk") "5" else "unit" }.toTypedArray())
        // The banner and MREC views are added to the activity's content, and idling lets them load
        // there.
        val views = all.createBanner(activity) + all.createMREC(activity)
        activity.setContentView(LinearLayout(activity).apply { views.forEach { addView(it) } })
        ShadowLooper.idleMainLooper()
        // Each view must hold a clickable placeholder; its class name serves as the failure
        // message.
        views.forEach { assertTrue(it.javaClass.name, tapPlaceholder(it)) }

        // The app-open ad is built as an interstitial from its own config.
        val fullScreen = all.createInterstitial(activity) + all.createReward(activity) +
            config("admob-open" to "unit").createInterstitial(activity)
        for (ad in fullScreen) {
            // Interstitials and rewarded ads have separate base types, so each ad is cast to its
            // own base to load and show it.
            if (ad is InterstitialAdBase) ad.load() else (ad as RewardedAdBase).load()
            ShadowLooper.idleMainLooper()
            // Rewarded ads are shown with no result listener, since only their events matter here.
            if (ad is InterstitialAdBase) ad.show(activity) else (ad as RewardedAdBase).show(activity, null)
            val screen = StandIn.showing!!
            // Tapping inside the ad screen's content produces the clicked event, and dismissing it
            // produces the closed event.
            tapPlaceholder(screen.findViewById<View>(android.R.id.content)!!)
            screen.dismiss()
            ShadowLooper.idleMainLooper()
        }

        val events = adEvents()
        val formats = listOf("banner", "mrec", "interstitial", "reward")
        // Checks every network and format pair, for example admob interstitial: request, loaded,
        // impression, clicked, closed.
        for (network in networks) for (format in formats) {
            // myTarget banners report no close.
            val expected = if (network == "vk" && format in listOf("banner", "mrec"))
                listOf("request", "loaded", "impression", "clicked") else listOf("request", "loaded", "impression", "clicked", "closed")
            expected.forEach { assertTrue("$network $format $it", events.contains("$network $format $it")) }
        }
        // The app-open ad logs its events under "admob open".
        listOf("request", "loaded", "impression", "clicked", "closed").forEach { assertTrue(events.contains("admob open $it")) }
    }
}
