/*
 * One rewarded adapter over two SDKs, chosen by variant. Variant 0 uses AppLovin MAX, with this
 * object as its listener; any other variant loads through Pangle with a RewardedLoadListener of
 * kind 1. The MAX callbacks below serve variant 0 only. They log under max / reward and forward to
 * listeners, except the reward, which goes to the pending callback alone.
 */
package ads2

import ads.RewardedLoadListener
import analytics.AdLogger
import android.app.Activity
import android.content.Context
import app.ads.view.RewardedAdBase
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinSdk
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest

// Variant 0 serves AppLovin MAX rewarded ads, any other variant Pangle ones.
class RewardedAdapter(
    context: Context,
    adUnitId: String,
    val variant: Int
) : RewardedAdBase(context, adUnitId), MaxRewardedAdListener {
    /**
     * Holds a MaxRewardedAd for variant 0 and a PAGRewardedAd otherwise.
     */
    var ad: Any? = null

    override fun requestAd() {
        when (variant) {
            0 -> {
                // The MAX ad is stored before loading, so isReady and showAd can reach it whether
                // or not the load succeeds.
                val maxAd = MaxRewardedAd.getInstance(placementId, appContext)
                maxAd.setListener(this)
                ad = maxAd
                // The request is logged even when the SDK is not initialized, so every request is
                // followed by a loaded or load_error entry.
                logMaxEvent("request")
                // Without an initialized SDK no load is attempted; the failure is reported instead.
                if (AppLovinSdk.getInstance(appContext).isInitialized) {
                    maxAd.loadAd()
                } else {
                    // A direct call, so listeners hear this failure synchronously, before
                    // requestAd returns.
                    onAdLoadFailed(placementId, SdkNotInitializedError())
                }
            }
            else -> {
                logPangleEvent("request")
                // On this path nothing is stored in [ad] here, so isReady stays false until
                // something else sets it.
                PAGRewardedAd.loadAd(placementId, PAGRewardedRequest(), RewardedLoadListener(1, this))
            }
        }
    }

    override fun showAd(activity: Activity) {
        when (variant) {
            0 -> (ad as MaxRewardedAd?)?.showAd(activity)
            else -> {
                (ad as PAGRewardedAd?)?.show(activity)
                // A shown Pangle ad is dropped; the MAX ad reports readiness itself.
                ad = null
            }
        }
    }

    override fun isReady(): Boolean =
        when (variant) {
            // The "== true" turns a missing ad into false, not null.
            0 -> (ad as MaxRewardedAd?)?.isReady == true
            else -> ad != null
        }

    fun logMaxEvent(event: String) {
        AdLogger.log("max", "reward", placementId, event)
    }

    fun logPangleEvent(event: String) {
        AdLogger.log("pangle", "reward", placementId, event)
    }

    /**
     * The MaxAd parameter hides the field of the same name and is not used; the field keeps the
     * MaxRewardedAd.
     */
    override fun onAdLoaded(ad: MaxAd) {
        logMaxEvent("loaded")
        listeners.forEach { it.onLoaded() }
    }

    override fun onAdDisplayed(ad: MaxAd) {
        logMaxEvent("impression")
        listeners.forEach { it.onImpression() }
    }

    override fun onAdHidden(ad: MaxAd) {
        logMaxEvent("closed")
        listeners.forEach { it.onClosed() }
    }

    override fun onAdClicked(ad: MaxAd) {
        logMaxEvent("clicked")
        listeners.forEach { it.onClicked() }
    }

    /**
     * Also reached with SdkNotInitializedError from requestAd when the SDK was not ready.
     */
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        logMaxEvent("load_error")
        listeners.forEach { it.onError(error) }
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        logMaxEvent("show_error")
        listeners.forEach { it.onError(error) }
    }

    /**
     * The reward goes only to the pending callback, never to listeners.
     */
    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        logMaxEvent("rewarded")
        // callback comes from RewardedAdBase; when it is null, the reward is only logged.
        callback?.onResult(true)
    }
}
