package ads

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import ads2.InterstitialAdapter
import dispatch.TaggedDelegate

internal class InterstitialLoadListener(private val type: Int, private val target: Any) : PAGInterstitialAdLoadListener {
    override fun onAdLoaded(ad: PAGInterstitialAd) {
        val adapter = target as InterstitialAdapter
        adapter.logPangleEvent("loaded")
        // The ad is stored and its events routed before listeners are notified, so they can
        // already show it in onLoaded.
        adapter.ad = ad
        ad.setAdInteractionListener(TaggedDelegate(20, adapter))
        adapter.listeners.forEach { l -> l.onLoaded() }
    }

    override fun onError(code: Int, message: String) {
        (target as InterstitialAdapter).run {
            logPangleEvent("load_error")
            // Listeners get code and message joined with a colon, e.g. code 500 and "timeout"
            // give "500:timeout".
            listeners.forEach { it.onError("$code:$message") }
        }
    }
}
