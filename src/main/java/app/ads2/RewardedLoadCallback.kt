/*
 * Receives the result of RewardedAd.load for a RewardedAdHolder. Each outcome is logged and then
 * passed to every listener of the holder.
 */
package app.ads2

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class RewardedLoadCallback(
    val holder: RewardedAdHolder,
) : RewardedAdLoadCallback() {

    override fun onAdFailedToLoad(error: LoadAdError) {
        holder.logEvent("load_error")
        for (listener in holder.listeners) {
            listener.onError(error)
        }
    }

    override fun onAdLoaded(ad: RewardedAd) {
        ad.fullScreenContentCallback = FullScreenCallback(holder, 2)
        // The ad is stored before the listeners run, so a listener that calls isReady or showAd
        // already sees it.
        holder.rewardedAd = ad
        holder.logEvent("loaded")
        for (listener in holder.listeners) {
            listener.onLoaded()
        }
    }
}
