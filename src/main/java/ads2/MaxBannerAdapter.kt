/*
 * Hosts a MAX ad view for banner placements (variant 0) or MREC placements (any other variant).
 * The two variants run the same steps and differ only in the log tag and the variant given to
 * AdViewListener. prepareAd tears down the current view. requestAd attaches a fresh
 * AdViewListener, logs the request and loads.
 */
package ads2

import app.ads.view.AdContainerView
import analytics.AdLogger
import android.content.Context
import android.util.AttributeSet
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdk

class MaxBannerAdapter(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    val variant: Int
) : AdContainerView(context, attrs, defStyleAttr) {
    /**
     * These helpers are shared with AdViewListener, so request and callback events land under the
     * same network and format names.
     */
    companion object {
        fun logBannerEvent(id: String, event: String) {
            AdLogger.log("max", "banner", id, event)
        }

        fun logMrecEvent(id: String, event: String) {
            AdLogger.log("max", "mrec", id, event)
        }
    }

    /**
     * requestAd dereferences this with !!, so a view must be assigned first; prepareAd accepts
     * null.
     */
    var adView: MaxAdView? = null

    /**
     * Auto-refresh is stopped before destroy; the field is not cleared here.
     */
    override fun prepareAd() {
        when (variant) {
            0 -> {
                adView?.stopAutoRefresh()
                adView?.destroy()
            }
            else -> {
                adView?.stopAutoRefresh()
                adView?.destroy()
            }
        }
    }

    /**
     * A new listener is set on every request, replacing the previous one on the same view.
     */
    override fun requestAd() {
        when (variant) {
            0 -> {
                val adView = this.adView!!
                val listener = AdViewListener(this, adView, 0)
                adView.setListener(listener)
                logBannerEvent(adView.adUnitId, "request")
                // The SDK check uses the view's context, so no load is attempted before MAX is
                // initialized.
                if (AppLovinSdk.getInstance(adView.context).isInitialized) {
                    adView.loadAd()
                } else {
                    listener.onAdLoadFailed(adView.adUnitId, SdkNotInitializedError())
                }
            }
            else -> {
                val adView = this.adView!!
                val listener = AdViewListener(this, adView, 1)
                adView.setListener(listener)
                logMrecEvent(adView.adUnitId, "request")
                if (AppLovinSdk.getInstance(adView.context).isInitialized) {
                    adView.loadAd()
                } else {
                    listener.onAdLoadFailed(adView.adUnitId, SdkNotInitializedError())
                }
            }
        }
    }
}
