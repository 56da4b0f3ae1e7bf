/*
 * Serves one interstitial slot through AppLovin MAX or Pangle, picked once by variant. The single
 * ad field holds whichever SDK object is current, and each method casts it to the type its variant
 * expects. Callers request, poll isReady, then show. On the Pangle path the loaded ad arrives
 * through the InterstitialLoadListener callback rather than being stored in requestAd.
 */
package ads2

import app.ads.view.InterstitialAdBase
import ads.InterstitialLoadListener
import analytics.AdLogger
import android.app.Activity
import android.content.Context
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.sdk.AppLovinSdk
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import dispatch.TaggedDelegate

// Variant 0 serves AppLovin MAX interstitials, any other variant Pangle ones.
class InterstitialAdapter(
    context: Context,
    adUnitId: String,
    val variant: Int
) : InterstitialAdBase(context, adUnitId) {
    var ad: Any? = null

    override fun requestAd() {
        when (variant) {
            0 -> {
                (ad as MaxInterstitialAd?)?.destroy()
                val listener = TaggedDelegate(18, this)
                // The new MAX ad replaces the one destroyed just above and is stored in ad before
                // loading, so isReady and showAd act on it.
                MaxInterstitialAd(placementId, appContext).apply {
                    setListener(listener)
                    ad = this
                }
                logMaxEvent("request")
                // If the SDK is not initialized, the failure goes straight to the same listener,
                // so callers see one failure path either way.
                if (AppLovinSdk.getInstance(appContext).isInitialized) {
                    (ad as MaxInterstitialAd?)?.loadAd()
                } else {
                    listener.onAdLoadFailed(placementId, SdkNotInitializedError())
                }
            }
            else -> {
                logPangleEvent("request")
                PAGInterstitialAd.loadAd(placementId, PAGInterstitialRequest(), InterstitialLoadListener(1, this))
            }
        }
    }

    override fun showAd(activity: Activity) {
        when (variant) {
            0 -> {
                (ad as MaxInterstitialAd?)?.showAd(activity)
            }
            else -> {
                (ad as PAGInterstitialAd?)?.show(activity)
                // The Pangle ad is dropped once shown, so isReady is false until another load
                // succeeds; a MAX ad is kept and reports readiness itself.
                ad = null
            }
        }
    }

    /**
     * A MAX ad must exist and report isReady; for Pangle, holding an ad is enough.
     */
    override fun isReady(): Boolean =
        when (variant) {
            0 -> {
                val ad = ad as MaxInterstitialAd?
                ad != null && ad.isReady
            }
            else -> {
                val ad = ad as PAGInterstitialAd?
                ad != null
            }
        }

    fun logMaxEvent(event: String) {
        AdLogger.log("max", "interstitial", placementId, event)
    }

    fun logPangleEvent(event: String) {
        AdLogger.log("pangle", "interstitial", placementId, event)
    }
}
