/*
 * Ad-free reward flow: AdsFreeAction shows a rewarded ad with itself as the result listener,
 * stores an end time for free ads when the reward is granted, and then reports the outcome;
 * AdsDismissListener only closes the dialog.
 */
package handlers

import android.app.Activity
import android.app.Dialog
import app.ads.AppHolder
import app.ads.view.RewardResultListener
import app.prefs.FreeAdsPrefs

/**
 * The ad-free dialog's action: shows a rewarded ad of the registry. A granted reward makes the
 * next maxFreeAdsTime() free of ads; the outcome then goes to [callback].
 */
class AdsFreeAction(val callback: (Any?) -> Any?, val activity: Activity) : Runnable, RewardResultListener {
    override fun run() {
        AppHolder.rewardedAds.show(activity, this)
    }

    override fun onResult(hasReward: Boolean) {
        if (hasReward) {
            // The stored value is an absolute end time in milliseconds: for example, a current
            // time of 1,000,000 plus a 3,600,000 window gives 4,600,000.
            val end = System.currentTimeMillis() + FreeAdsPrefs.maxFreeAdsTime()
            FreeAdsPrefs.preferences.edit().putLong("free_ads_time", end).apply()
        }
        // The callback receives the outcome whether or not a reward was granted.
        callback(hasReward)
    }
}

/**
 * Dismisses the ad-free dialog: kind 0 when its activity is destroyed, kind 1 when the countdown
 * ends.
 */
class AdsDismissListener(val dialog: Dialog, val kind: Int) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
