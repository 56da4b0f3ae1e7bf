/*
 * Ads that can never load. Each request logs, then on a later main-thread turn sends an error to
 * every listener, so a waterfall can move past them. The interstitial and rewarded forms are never
 * ready, and showing them does nothing.
 */
package ads.fallback

import analytics.AdLogger
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import app.ads.view.AdContainerView
import app.ads.view.AdEventListener
import app.ads.view.InterstitialAdBase
import app.ads.view.RewardedAdBase
import app.util2.UiThread

/**
 * The fallbacks stand for ads of a type that no SDK serves: each request logs a load_error and,
 * once the request has been announced, reports the failure to the listeners.
 */
private fun fail(owner: Any, listeners: List<AdEventListener>, format: String, id: String?) {
    AdLogger.log("fallback", format, id, "request")
    // Posting delays the error until requestAd has returned, so callers finish their own request
    // handling before the failure arrives.
    UiThread.runOnMain {
        AdLogger.log("fallback", format, id, "load_error")
        // The message names the concrete class, e.g. "no SDK for this ad type:
        // FallbackRewardedAd".
        listeners.forEach { it.onError("no SDK for this ad type: " + owner.javaClass.simpleName) }
    }
}

// Variant 0 stands for a banner, any other variant for an MREC.
class FallbackBannerAd(context: Context, attrs: AttributeSet?, defStyleAttr: Int, val variant: Int) :
    AdContainerView(context, attrs, defStyleAttr) {
    /**
     * Nothing is ever added to the view, so there is nothing to clear.
     */
    override fun prepareAd() {}

    override fun requestAd() = fail(this, listeners, if (variant == 0) "banner" else "mrec", null)
}

class FallbackInterstitialAd(context: Context, placementId: String) : InterstitialAdBase(context, placementId) {
    override fun requestAd() = fail(this, listeners, "interstitial", placementId)

    /**
     * Always false, so AdController.show skips these ads and starts a reload instead.
     */
    override fun isReady() = false

    override fun showAd(activity: Activity) {}
}

class FallbackRewardedAd(context: Context, placementId: String) : RewardedAdBase(context, placementId) {
    override fun requestAd() = fail(this, listeners, "reward", placementId)

    override fun isReady() = false

    override fun showAd(activity: Activity) {}
}
