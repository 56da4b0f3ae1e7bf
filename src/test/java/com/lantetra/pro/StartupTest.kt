/*
 * Checks what MApplication does on create. Robolectric creates the application before each test,
 * so the first start has already happened when a test begins. Calling app.onCreate again stands
 * for a later start. Most checks read the RateManager preferences that those starts update, the
 * analytics and ad events they log, and the notification channels and NetworkStateMonitor state
 * set up around them.
 */
package com.lantetra.pro

import ads.crash.CrashHandler
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import app.config.RemoteConfigHolder
import app.core.ActivityTracker
import app.core.NetworkStateMonitor
import app.core.RateManager
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkInfo
import testing.adEvents
import testing.logged
import testing.refetchRemoteConfig
import testing.serveRemoteConfig
import java.io.File

/** J1, J2 and J13: what runs when the process and the app start. */
@RunWith(RobolectricTestRunner::class)
class StartupTest {
    /**
     * The cast fails if the test application is not MApplication.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MApplication
    private val ratePrefs get() = RateManager.INSTANCE.preferences

    @Test
    fun firstStartCopiesTheGamesFolderAndLaterStartsOnlyCount() {
        // The games folder and its subfolders were copied by the application's first create.
        val games = File(app.filesDir, "games")
        assertTrue(File(games, "README.txt").isFile)
        assertTrue(File(games, "maps/start.txt").isFile)
        assertEquals(1, ratePrefs.getInt("app_start_count", 0))
        val firstStart = ratePrefs.getLong("first_start_time", 0L)

        // The deleted file is not restored on the next start, so copying only happens on the first
        // start.
        File(games, "maps/start.txt").delete()
        app.onCreate()

        assertFalse(File(games, "maps/start.txt").exists())
        assertEquals(2, ratePrefs.getInt("app_start_count", 0))
        // first_start_time is written once and kept on later starts.
        assertEquals(firstStart, ratePrefs.getLong("first_start_time", 0L))
    }

    @Test
    fun startEventCarriesTheDayAndLaunchBuckets() {
        // With 10 days since the first start and 56 earlier starts, the event carries "7" and
        // "50", which are buckets rather than the raw values.
        ratePrefs.edit().putLong("first_start_time", System.currentTimeMillis() - 10 * 86_400_000L)
            .putInt("app_start_count", 56).commit()
        FirebaseAnalytics.events.clear()

        app.onCreate()

        val event = logged("event_start").single()!!
        assertEquals("7", event.getString("event_value"))
        assertEquals("50", event.getString("event_value2"))
    }

    @Test
    fun oldStatisticsMoveOverOnlyWhileTheNewOnesHaveNoVersion() {
        // Old values in SessionPrefs use the key next_star_time, which moves over as
        // next_rate_time. Count 7 moves over and this start adds one, giving 8.
        app.getSharedPreferences("SessionPrefs", Context.MODE_PRIVATE).edit().putLong("app_version", 5L)
            .putInt("app_start_count", 7).putLong("next_star_time", 1234L).putLong("first_start_time", 99L).commit()
        ratePrefs.edit().clear().commit()

        app.onCreate()

        assertEquals(5, ratePrefs.getInt("app_version", 0))
        assertEquals(8, ratePrefs.getInt("app_start_count", 0))
        assertEquals(1234L, ratePrefs.getLong("next_rate_time", 0L))
        assertEquals(99L, ratePrefs.getLong("first_start_time", 0L))
        // app_version is now set, so nothing moves over again. The count only rises to 9.
        app.onCreate()
        assertEquals(9, ratePrefs.getInt("app_start_count", 0))
    }

    @Test
    fun adsIdConfigStartsTheListedSdksOnly() {
        ShadowLooper.idleMainLooper()
        // The entry of unknown type is ignored, and the three known types each start their SDK.
        // The lines are sorted, so start order does not matter.
        assertEquals(listOf("admob sdk loaded", "max sdk loaded", "pangle sdk loaded"),
            adEvents().filter { it.contains(" sdk ") }.sorted())
        // The application installs CrashHandler as the default uncaught-exception handler.
        assertSame(CrashHandler, Thread.getDefaultUncaughtExceptionHandler())
    }

    @Test
    fun adsConfigsWithoutADataListOrAnEntryFieldStartNoAdsAndCloseNoScreen() {
        // Saved so the served config file can be put back after the test.
        val served = System.getProperty("remoteconfig.file")
        ShadowLooper.idleMainLooper()
        FirebaseAnalytics.events.clear()
        try {
            // The broken shapes are an empty object, a list under the wrong key, an entry without
            // type and an entry without id. Each is started through the application and both
            // activities, and must log no ad event and throw nothing.
            for (broken in listOf("{}", """{"items":[]}""", """{"data":[{"id":"x"}]}""", """{"data":[{"type":"admob"}]}""")) {
                refetchRemoteConfig("adsIdConfig" to broken, "bannerConfig" to broken, "rewardConfig" to broken, "interstitialConfig" to broken)
                app.onCreate()
                Robolectric.buildActivity(RootActivity::class.java).setup()
                Robolectric.buildActivity(MainActivity::class.java).setup()
                ShadowLooper.idleMainLooper()
                assertEquals(emptyList<String>(), adEvents())
            }
        } finally {
            // Restores the served file and refetches, so later tests get the class config again.
            System.setProperty("remoteconfig.file", served)
            refetchRemoteConfig()
        }
    }

    @Test
    fun providersPrepareTheProcessBeforeTheApp() {
        val notifications = app.getSystemService(NotificationManager::class.java)!!
        // Both channels exist before any activity runs.
        assertNotNull(notifications.getNotificationChannel("default"))
        assertNotNull(notifications.getNotificationChannel("message"))
        assertEquals("true", logged("event_webview").last()!!.getString("event_value"))
        // Values the server does not send come from the defaults XML.
        assertEquals("{}", RemoteConfigHolder.instance().getString("startPage"))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The tracker records whichever activity is current, even a plain Activity.
        assertSame(activity, ActivityTracker.currentActivity)
    }

    @Test
    fun networkTypeFollowsConnectivityBroadcasts() {
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java)!!)
        // Every network built here is connected and available, so only type and subtype vary.
        fun network(type: Int, subtype: Int) = ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED)
        fun broadcast(info: NetworkInfo?) {
            connectivity.setActiveNetworkInfo(info)
            app.sendBroadcast(Intent("android.net.conn.CONNECTIVITY_CHANGE"))
            ShadowLooper.idleMainLooper()
        }
        // Wifi reads as 1 before any broadcast has been sent.
        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, 0))
        assertEquals(1, NetworkStateMonitor.networkType)

        // Each broadcast sets a new value: mobile subtype 13 gives 4, 2 gives 2, 3 gives 3, 0
        // gives 100, and no network gives 0.
        broadcast(network(ConnectivityManager.TYPE_MOBILE, 13))
        assertEquals(4, NetworkStateMonitor.networkType)
        broadcast(network(ConnectivityManager.TYPE_MOBILE, 2))
        assertEquals(2, NetworkStateMonitor.networkType)
        broadcast(network(ConnectivityManager.TYPE_MOBILE, 3))
        assertEquals(3, NetworkStateMonitor.networkType)
        broadcast(network(ConnectivityManager.TYPE_MOBILE, 0))
        assertEquals(100, NetworkStateMonitor.networkType)
        broadcast(null)
        assertEquals(0, NetworkStateMonitor.networkType)
    }

    companion object {
        /**
         * Runs once before the class, so every test starts with these four ad types configured.
         */
        @BeforeClass
        @JvmStatic
        fun server() = serveRemoteConfig(
            "adsIdConfig" to """{"data":[{"type":"admob","id":"app"},{"type":"max","id":"key"},""" +
                """{"type":"pangle","id":"8000"},{"type":"unknown","id":"x"}]}"""
        )
    }
}
