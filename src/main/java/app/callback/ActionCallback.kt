/*
 * One class serves two unrelated roles, picked by kind, and casts target to the type that role
 * needs, so a wrong pairing throws ClassCastException. For the rate dialog, it pushes back the
 * next ask and may open the store page. For Pangle rewarded ads, it logs each interaction under
 * pangle / reward and forwards it to the adapter's listeners.
 */
package app.callback

import ads2.RewardedAdapter
import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.core.RateManager
import app.util2.ActivityUtils
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener

/**
 * Kind 14: the choice made in the rate dialog, [target] being the activity. Kind 19: the
 * interaction events of a loaded Pangle rewarded ad, [target] being its RewardedAdapter.
 */
class ActionCallback(val kind: Int, val target: Any) : PAGRewardedAdInteractionListener {

    /**
     * The dialog asks again after RATE_INTERVAL; five stars also open the app's store page.
     */
    fun onSelected(rate: Int) {
        // Every rating postpones the next ask: a choice at time t asks again at t + 604,800,000
        // ms.
        RateManager.INSTANCE.setNextRateTime(System.currentTimeMillis() + RATE_INTERVAL)
        // Only a rating of 5 or more opens the store; lower ratings just postpone.
        if (rate >= 5) {
            val activity = target as Activity
            // The store page is addressed by this app's own package name through a market: URI.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))
            ActivityUtils.startActivitySafely(activity, intent)
        }
    }

    override fun onAdShowed() {
        val adapter = target as RewardedAdapter
        adapter.logPangleEvent("impression")
        adapter.listeners.forEach { it.onImpression() }
    }

    override fun onAdClicked() {
        val adapter = target as RewardedAdapter
        adapter.logPangleEvent("clicked")
        adapter.listeners.forEach { it.onClicked() }
    }

    override fun onAdDismissed() {
        val adapter = target as RewardedAdapter
        adapter.logPangleEvent("closed")
        adapter.listeners.forEach { it.onClosed() }
    }

    /**
     * The reward goes only to the adapter's pending callback, never to listeners.
     */
    override fun onUserEarnedReward(item: PAGRewardItem) {
        val adapter = target as RewardedAdapter
        adapter.logPangleEvent("rewarded")
        adapter.callback?.onResult(true)
    }

    /**
     * A failed reward is not passed on: neither the callback nor the listeners hear of it.
     */
    override fun onUserEarnedRewardFail(code: Int, message: String) {}

    companion object {
        /** One week. */
        const val RATE_INTERVAL = 7 * 86_400_000L
    }
}
