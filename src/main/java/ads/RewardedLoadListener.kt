/*
 * Takes the rewarded-ad load result and hands it to the RewardedAdapter passed as target, logging
 * an event first. Success stores the ad and notifies listeners; failure passes them
 * "code:message", for example "3:timeout".
 */
package ads

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import ads2.RewardedAdapter
import app.callback.ActionCallback

internal class RewardedLoadListener(private val type: Int, private val target: Any) : PAGRewardedAdLoadListener {
    override fun onAdLoaded(ad: PAGRewardedAd) {
        val adapter = target as RewardedAdapter
        adapter.logPangleEvent("loaded")
        adapter.ad = ad
        adapter.listeners.forEach { l -> l.onLoaded() }
        ad.setAdInteractionListener(ActionCallback(19, adapter))
    }

    override fun onError(code: Int, message: String) {
        (target as RewardedAdapter).run {
            logPangleEvent("load_error")
            listeners.forEach { it.onError("$code:$message") }
        }
    }
}
