package vk.ads

import android.app.Activity
import android.content.Context
import app.ads.view.RewardedAdBase
import com.my.target.ads.RewardedAd
import analytics.AdLogger

class VkRewardedAdapter(context: Context, slotId: String) : RewardedAdBase(context, slotId) {
    var rewardedAd: RewardedAd? = null
    // True once an ad has loaded, cleared when it is shown.
    var loaded = false
    /**
     * The new ad is stored at once, so the next request destroys it even if it never loaded.
     */
    override fun requestAd() {
        rewardedAd?.destroy()
        loaded = false

        // Id 0 is used when the slot id is not a number.
        val id = placementId.toIntOrNull() ?: 0
        val ad = RewardedAd(id, appContext)
        ad.listener = VkRewardedListener(this)
        rewardedAd = ad
        logEvent("request")
        ad.load()
    }

    /**
     * isReady turns false before show runs.
     */
    override fun showAd(activity: Activity) {
        loaded = false
        rewardedAd?.show(activity)
        rewardedAd = null
    }

    override fun isReady(): Boolean {
        return loaded
    }

    fun logEvent(event: String) {
        AdLogger.log("vk", "reward", placementId, event)
    }
}
