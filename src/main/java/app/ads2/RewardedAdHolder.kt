/*
 * Wraps the AdMob rewarded ad cycle: requestAd starts an asynchronous load, RewardedLoadCallback
 * stores the result in rewardedAd, and showAd consumes it. Each step is logged.
 */
package app.ads2

import android.app.Activity
import android.content.Context
import app.ads.view.RewardedAdBase
import listeners.SelectListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import analytics.AdLogger

class RewardedAdHolder(
    context: Context,
    rewardAdUnitId: String,
) : RewardedAdBase(context, rewardAdUnitId) {

    var rewardedAd: RewardedAd? = null

    override fun isReady(): Boolean = rewardedAd != null

    override fun requestAd() {
        logEvent("request")
        RewardedAd.load(
            appContext,
            placementId,
            AdRequest.Builder().build(),
            RewardedLoadCallback(this),
        )
    }

    override fun showAd(activity: Activity) {
        logEvent("rewarded")
        rewardedAd?.show(activity, SelectListener(14, this))
        // The ad is cleared right after show, so isReady turns false and another requestAd is
        // needed. When nothing was loaded, show is skipped, but the "rewarded" event is still
        // logged.
        rewardedAd = null
    }

    fun logEvent(event: String) {
        AdLogger.log(
            network = "admob",
            adUnitId = placementId,
            adType = "reward",
            event = event,
        )
    }
}
