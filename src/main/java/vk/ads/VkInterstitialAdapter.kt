package vk.ads

import android.app.Activity
import android.content.Context
import app.ads.view.InterstitialAdBase
import com.my.target.ads.InterstitialAd
import analytics.AdLogger

class VkInterstitialAdapter(context: Context, slotId: String) : InterstitialAdBase(context, slotId) {
    // Assigned by the listener once an ad has loaded.
    var interstitialAd: InterstitialAd? = null
    /**
     * Destroys and drops the previous ad first, so isReady is false until the new one loads; id 0
     * is used when the slot id is not a number.
     */
    override fun requestAd() {
        interstitialAd?.destroy()
        interstitialAd = null

        val id = placementId.toIntOrNull() ?: 0
        val ad = InterstitialAd(id, appContext)
        ad.listener = VkInterstitialListener(this)
        logEvent("request")
        ad.load()
    }

    /**
     * Clearing the reference makes isReady false, so each loaded ad is shown at most once.
     */
    override fun showAd(activity: Activity) {
        interstitialAd?.show()
        interstitialAd = null
    }

    override fun isReady(): Boolean {
        return interstitialAd != null
    }

    fun logEvent(event: String) {
        AdLogger.log("vk", "interstitial", placementId, event)
    }
}
