// Stand-in for the AppLovin MAX ad classes (not available here): a well-formed ad unit id loads a
// placeholder, an empty one fails, always asynchronously; full-screen ads show a placeholder
// screen, and a rewarded one rewards only through a test's call to grantReward().
package com.applovin.mediation.ads

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import standin.StandIn

private class StandInAd(override val adUnitId: String, override val format: MaxAdFormat) : MaxAd

private class StandInError(override val code: Int, override val message: String) : MaxError

class MaxAdView(val adUnitId: String, private val format: MaxAdFormat, context: Context) : FrameLayout(context) {
    private var listener: MaxAdViewAdListener? = null

    constructor(adUnitId: String, context: Context) : this(adUnitId, MaxAdFormat.BANNER, context)

    fun setListener(listener: MaxAdViewAdListener?) {
        this.listener = listener
    }

    fun loadAd() {
        StandIn.watch(context)
        StandIn.answer {
            val listener = listener ?: return@answer
            if (adUnitId.isEmpty()) {
                listener.onAdLoadFailed(adUnitId, StandInError(204, "No fill"))
                return@answer
            }
            val ad = StandInAd(adUnitId, format)
            removeAllViews()
            addView(StandIn.placeholder(context, "MAX ${format.label}", Color.rgb(0x00, 0x96, 0x88)).apply {
                setOnClickListener {
                    listener.onAdClicked(ad)
                    listener.onAdHidden(ad)
                }
            })
            listener.onAdLoaded(ad)
            listener.onAdDisplayed(ad)
        }
    }

    /**
     * Does nothing here, where nothing refreshes; in the MAX SDK it stops the banner's automatic
     * refresh.
     */
    fun stopAutoRefresh() {}

    fun destroy() {
        removeAllViews()
        listener = null
    }
}

/** The load and show shared by the two full-screen formats. */
abstract class MaxFullscreenAd internal constructor(val adUnitId: String, private val context: Context, private val format: MaxAdFormat) {
    internal var adListener: MaxAdListener? = null
    var isReady = false
        private set

    fun loadAd() {
        StandIn.watch(context)
        StandIn.answer {
            // Without a listener the load ends here and isReady stays false, while the MAX SDK
            // loads the ad whether or not a listener is set.
            val listener = adListener ?: return@answer
            if (adUnitId.isEmpty()) listener.onAdLoadFailed(adUnitId, StandInError(204, "No fill"))
            else {
                isReady = true
                listener.onAdLoaded(StandInAd(adUnitId, format))
            }
        }
    }

    fun showAd(activity: Activity) {
        val ad = StandInAd(adUnitId, format)
        val listener = adListener
        if (!isReady) {
            listener?.onAdDisplayFailed(ad, StandInError(-24, "Ad not ready"))
            return
        }
        isReady = false
        val reward = (listener as? MaxRewardedAdListener)?.let { rewarded ->
            {
                rewarded.onUserRewarded(ad, object : MaxReward {
                    override val amount = 1
                    override val label = "reward"
                })
            }
        }
        val shown = StandIn.showFullScreen(activity, "MAX ${format.label}", { listener?.onAdDisplayed(ad) },
            { listener?.onAdClicked(ad) }, { listener?.onAdHidden(ad) }, reward)
        if (!shown) listener?.onAdDisplayFailed(ad, StandInError(-23, "No activity"))
    }

    fun destroy() {
        adListener = null
        isReady = false
    }
}

class MaxInterstitialAd(adUnitId: String, context: Context) : MaxFullscreenAd(adUnitId, context, MaxAdFormat.INTERSTITIAL) {
    fun setListener(listener: MaxAdListener?) {
        adListener = listener
    }
}

class MaxRewardedAd private constructor(adUnitId: String, context: Context) : MaxFullscreenAd(adUnitId, context, MaxAdFormat.REWARDED) {
    fun setListener(listener: MaxRewardedAdListener?) {
        adListener = listener
    }

    companion object {
        /**
         * Builds a new ad on every call, while the MAX SDK hands back one shared instance per ad
         * unit id.
         */
        @JvmStatic
        fun getInstance(adUnitId: String, context: Context) = MaxRewardedAd(adUnitId, context.applicationContext)
    }
}
