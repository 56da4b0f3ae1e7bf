/*
 * Extends the game's main activity with banner and interstitial ads, a free-ads dialog, a start
 * page and a rate prompt. onCreate builds the banner, fills OverlayManager's tracker with the
 * interstitial waterfall and creates the free-ads dialog timer. It then runs handleLaunchIntent,
 * which also runs for each new intent. onResume hides ads during a free-ads period, reloads the
 * ads and may attach an overlay window to show an interstitial. Finishing the activity, or
 * destroying it, leads to restartApp, which launches RootActivity and ends the process.
 */
package com.lantetra.pro

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.View
import android.view.WindowManager
import androidx.core.content.edit
import app.ads.DelayedTask
import app.ads.OverlayManager
import app.ads.banner.BannerController
import app.ads.view.InterstitialAdBase
import app.ads2.AdEventDispatcher
import app.callback.ActionCallback
import app.config.RemoteConfigHolder
import app.core.DelayedAction
import app.core.RateManager
import app.dialog.FreeAdsDialog
import app.waterfall.WaterfallSlot
import app.prefs.FreeAdsPrefs
import app.serialization.ActionRunner
import app.tasks.DispatchRunnable
import app.util2.ActivityUtils
import app.util2.AdsConfigParser
import com.google.base.InitProvider
import com.google.base.manager.FirebaseManager
import com.google.gson.Gson
import ui.ads.AdRunnable
import ui.dialog.RateDialog
import java.lang.ref.WeakReference
import kotlin.system.exitProcess

class MainActivity : com.mojang.minecraftpe.MainActivity() {

    lateinit var banner: BannerController
    lateinit var freeAdsDialogTimer: DelayedAction

    override fun onCreate(bundle: Bundle?) {
        window.decorView.setBackgroundResource(android.R.color.transparent)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(bundle)
        // These run after super.onCreate. onResume and onTouchEvent read the lateinit banner and
        // freeAdsDialogTimer, so both must be set here.
        createBanner()
        createInter()
        createFreeAdsDialog()
        handleLaunchIntent(intent)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Flags are OR-ed into the current visibility on every focus change, so flags set earlier
        // are kept.
        window?.decorView?.let { it.systemUiVisibility = it.systemUiVisibility or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY }
        window?.decorView?.let {
            it.systemUiVisibility = it.systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * super.finish is not called; restartApp relaunches through RootActivity and exits the process
     * instead.
     */
    override fun finish() {
        restartApp()
    }

    override fun onDestroy() {
        restartApp()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleLaunchIntent(intent)
    }

    override fun onResume() {
        super.onResume()

        val freeAdsPrefs = FreeAdsPrefs.preferences
        // Remaining free-ads time is the stored end time minus now, and values above
        // maxFreeAdsTime count as 0. For example, an end five minutes ahead hides the overlay,
        // while an expired end gives a negative value and keeps it visible.
        val freeAdsRemainingTimeMillis = ((freeAdsPrefs.getLong("free_ads_time", 0) - System.currentTimeMillis()).takeIf { it <= FreeAdsPrefs.maxFreeAdsTime() }?:0L)
        OverlayManager.visible = !(freeAdsRemainingTimeMillis > 0L)
        val tracker = OverlayManager.tracker
        tracker.load()
        val content = banner.binding
        // Same computation as above: an active free-ads period hides the banner's root view, yet
        // the banner is still loaded and started.
        val isFreeAdsActive = (((freeAdsPrefs.getLong("free_ads_time", 0) - System.currentTimeMillis()).takeIf { it <= FreeAdsPrefs.maxFreeAdsTime() }?:0L) > 0)
        content.root.visibility = if(isFreeAdsActive) View.GONE else View.VISIBLE
        content.banner.load()
        banner.start()
        freeAdsDialogTimer.schedule()

        // The interstitial path runs only while ads are allowed and the waterfall holds at least
        // one ad.
        if (OverlayManager.visible && tracker.ads.size > 0) {
            val lastShowTime = OverlayManager.lastShownTime
            val minDelay = OverlayManager.timeoutMillis
            // With a 60,000 ms timeout and a last show 30 s ago, abs gives 30,000, so the method
            // returns. A last-shown time in the future is measured by its distance as well.
            val abs = Math.abs(System.currentTimeMillis() - lastShowTime)
            if (abs < minDelay) return

            OverlayManager.activityRef = WeakReference(this)

            tracker.load()
            val overlayView = OverlayManager.overlayView
            // The overlay is added only when it is not already attached and the activity is alive.
            // It takes the activity's orientation and a null token.
            if (overlayView.parent == null && ActivityUtils.isActivityAlive(this)) {
                val params = OverlayManager.windowParams
                params.screenOrientation = this.requestedOrientation
                params.token = null
                windowManager.addView(overlayView, params)
            }
            // When the tracker is ready, the show is marked and two delayed actions are scheduled
            // at 500 ms and 1,000 ms; otherwise OverlayManager's timer is scheduled.
            if(tracker.isReady()) {
                OverlayManager.markShown()
                DelayedAction(500L, AdRunnable(this, 1)).schedule()
                DelayedAction(1_000L, DelayedTask(1)).schedule()
                return
            }
            OverlayManager.timer.schedule()
        }
    }

    override fun onPause() {
        // When finishing, restartApp ends the process, so neither super.onPause nor
        // freeAdsDialogTimer.cancel runs.
        if (isFinishing)
            restartApp()
        else super.onPause()

        // Pairs with the schedule calls in onResume and onTouchEvent.
        freeAdsDialogTimer.cancel()
    }

    override fun onStop() {
        if (isFinishing)
            restartApp()
        super.onStop()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        if (isFinishing)
            restartApp()
        super.surfaceDestroyed(holder)
    }

    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        // Each touch calls schedule on the timer created with a 60-second delay.
        freeAdsDialogTimer.schedule()
        return super.onTouchEvent(motionEvent)
    }

    // Relaunches the app through RootActivity and ends the current process
    fun restartApp(): Nothing {
        startActivity(Intent(this, RootActivity::class.java))
        exitProcess(0)
    }

    fun handleLaunchIntent(intent: Intent) {
        // If opened from service, start target activity first
        if (ActivityUtils.startActivityFromUri(this, intent.getStringExtra("targetActivity"))) {
            intent.removeExtra("targetActivity")
            return
        }

        val startPage = RemoteConfigHolder.instance().getString("startPage").let {
            // Unparsable JSON yields null, which skips the start page.
            try {Gson().fromJson(it, FirebaseManager.RemoteConfig.StartPage::class.java)}catch (e:Exception){null}
        }

        if (startPage != null && startPage.limit > 0 && (startPage.url != null || startPage.url2 != null)) {
            // The key is tag, else the hash of url, else the hash of url2, else 0. Each key has
            // its own count in the start_page prefs.
            val tag = startPage.tag?:startPage.url?.hashCode()?:startPage.url2?.hashCode()?:0
            val extra = tag.toString()

            val prefs = InitProvider.application.getSharedPreferences("start_page", MODE_PRIVATE)

            val count = prefs.getInt(extra, 0)

            // url2 is tried only when url fails, and the count rises only after a launch succeeds.
            // With limit 3 and count 2, the page opens once more and then stops.
            if (count < startPage.limit && (ActivityUtils.startActivityFromUri(this, startPage.url) || ActivityUtils.startActivityFromUri(this, startPage.url2))) {
                prefs.edit { putInt(extra, count + 1) }
                return
            }
        }

        val ratePrefs = RateManager.INSTANCE.preferences
        // The rate dialog needs the current time past next_rate_time and at least three launches.
        if (!(System.currentTimeMillis() > ratePrefs.getLong("next_rate_time", 0L) && ratePrefs.getInt("app_start_count", 0) >= 3 )) return

        val rateCallback = ActionCallback(14, this)
        val packageManager = InitProvider.application.packageManager
        val applicationInfo = packageManager.getApplicationInfo(this.packageName, 0)

        val appName = packageManager.getApplicationLabel(applicationInfo).toString()
        RateDialog(this, getString(R.string.dialog_message_rate_app, appName), rateCallback).also {
            it.show()
            ActivityUtils.registerLifecycleCallbacks(this, ActionRunner(7, it))
        }
    }

    private fun createBanner(){
        banner = BannerController(this)
        AdsConfigParser.parse(RemoteConfigHolder.instance().getString("bannerConfig"))?.let {
            banner.configure(it)
        }
    }

    private fun createInter(){
        AdsConfigParser.parse(RemoteConfigHolder.instance().getString("interstitialConfig")).apply{
            // A null config leaves the tracker's current slots and ads untouched.
            if(this==null) return
            val tracker = OverlayManager.tracker
            val ads = createInterstitial(tracker.context).toTypedArray()
            tracker.slots.clear()
            tracker.ads.clear()
            for (ad in ads) {
                val state = WaterfallSlot()
                state.active = true
                // Inserting at index 0 reverses the order of createInterstitial's list, but keeps
                // each slot at the same index as its ad. Each ad's listener gets that slot and the
                // tracker.
                tracker.slots.add(0, state)
                tracker.ads.add(0, ad)
                ad.addListener(AdEventDispatcher(1, state, tracker))
            }
            OverlayManager.overlayView.setBackgroundResource(R.drawable.overlay_interstitial_ad_background)
        }
    }

    private fun createFreeAdsDialog(){
        val freeAdsDialog = FreeAdsDialog(this, AdRunnable(this, 0))
        freeAdsDialogTimer = DelayedAction(60_000L, DispatchRunnable(9, freeAdsDialog))
        ActivityUtils.registerLifecycleCallbacks(this, ActionRunner(4, freeAdsDialog))
    }

}
