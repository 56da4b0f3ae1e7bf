/*
 * Handles RootActivity button clicks by type code: 0 opens the ads-free dialog, 1 finishes the
 * activity, and any other value starts MainActivity, each after logging its click. The dialog path
 * requires four child views and preloads a rewarded ad. When a stored end time still lies ahead,
 * it hides the action button behind a one-second countdown. Both dialog buttons share one
 * AdsFreeAction and are told apart by DialogButtonListener's 0 or 1 code.
 */
package ui.ads

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.ads.AppHolder
import analytics.AdLogger
import com.google.adsbase.ui.CountView
import com.google.base.InitProvider
import com.lantetra.pro.MainActivity
import com.lantetra.pro.R
import com.lantetra.pro.RootActivity
import app.core.DelayedAction
import freeads.AdsFreeDialog
import freeads.DialogButtonListener
import handlers.AdsDismissListener
import handlers.AdsFreeAction
import app.prefs.FreeAdsPrefs
import bindings.AdsFreeBinding
import app.serialization.TransformFunction
import app.tasks.CallbackRunnable
import app.util2.ActivityUtils
import views.ViewFinder

class RootClickListener(private val activity: RootActivity, private val type: Int)
    : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                AdLogger.logClick("btn_adsfree")
                val runnable = TransformFunction(4)
                AdLogger.logEvent("start")

                val dialog = AdsFreeDialog(activity)
                val root = dialog.layoutInflater.inflate(R.layout.dialog_ads_free, null, false)

                // Each lookup records its id so a missing view can be reported by name
                var missingId = R.id.dialog_close
                val closeButton = ViewFinder.findChildViewById(R.id.dialog_close, root) as ImageView?
                if (closeButton != null) {
                    missingId = R.id.ads_free_action
                    val actionButton = ViewFinder.findChildViewById(R.id.ads_free_action, root) as ImageView?
                    if (actionButton != null) {
                        missingId = R.id.ads_free_count
                        val countView = ViewFinder.findChildViewById(R.id.ads_free_count, root) as CountView?
                        if (countView != null) {
                            missingId = R.id.title_text
                            val titleView = ViewFinder.findChildViewById(R.id.title_text, root) as TextView?
                            if (titleView != null) {
                                // The binding is set only after all four lookups succeed, and the
                                // inflated root must be a FrameLayout or this cast throws.
                                dialog.binding = AdsFreeBinding(root as FrameLayout, closeButton, actionButton, countView, titleView)

                                AppHolder.rewardedAds.load()
                                val message = InitProvider.application.getString(R.string.ad_free_message)
                                // The stored value acts as an end time in epoch millis: diff is
                                // the time left, so an end 90000 ms after now gives 90000, while
                                // the default 0 gives a negative diff and no countdown.
                                val adsFreeTime = FreeAdsPrefs.preferences
                                    .getLong("free_ads_time", 0L)
                                val startTime = System.currentTimeMillis()
                                var diff = adsFreeTime - startTime
                                // A remaining time above maxFreeAdsTime is treated as invalid and
                                // dropped to 0, so the countdown is skipped.
                                if (diff > FreeAdsPrefs.maxFreeAdsTime()) diff = 0

                                val listener = AdsFreeAction(runnable, activity)

                                titleView.text = message
                                if (diff > 0) {
                                    countView.visibility = View.VISIBLE
                                    actionButton.visibility = View.GONE
                                    val dismiss = AdsDismissListener(dialog, 1)
                                    val defaultText = countView.emptyText
                                    // Saves the view's original text as emptyText only while none
                                    // is stored, before the countdown overwrites the text.
                                    if (defaultText == null || defaultText.isBlank()) {
                                        countView.emptyText = countView.text.toString()
                                    }
                                    // Seconds are truncated: a diff of 90500 ms gives 90 seconds,
                                    // which formatTime then renders.
                                    countView.seconds = (diff / 1000L).toInt()
                                    countView.text = countView.formatTime(countView.seconds)
                                    // The first tick fires after 1000 ms, and the timer is stored
                                    // on countView so the view keeps a handle to it.
                                    val timer = DelayedAction(1000L, CallbackRunnable(25, countView, dismiss))
                                    timer.schedule()
                                    countView.timer = timer
                                }

                                closeButton.setOnClickListener(DialogButtonListener(dialog, listener, 0))
                                actionButton.setOnClickListener(DialogButtonListener(dialog, listener, 1))
                                dialog.show()

                                // This is a second AdsDismissListener with code 0 tied to the
                                // activity's lifecycle, separate from the code 1 listener given to
                                // the countdown.
                                ActivityUtils.registerLifecycleCallbacks(activity,
                                    AdsDismissListener(dialog, 0))
                                return
                            }
                        }
                    }
                }
                // Reached only when a lookup returned null; missingId then holds the id of the
                // first absent view.
                throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
            }
            1 -> {
                AdLogger.logClick("btn_close")
                activity.finish()
            }
            else -> {
                AdLogger.logClick("btn_play")
                val intent = Intent(activity, MainActivity::class.java)
                activity.startActivity(intent)
            }
        }
    }
}
