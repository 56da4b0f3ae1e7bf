/*
 * A Pangle banner or MREC held in an ad container. prepareAd clears the previous ad, and requestAd
 * loads the size picked by variant. The load callbacks attach the ad's view, send its interactions
 * through an AdBridge and notify listeners. Every step is logged under the banner or MREC format,
 * matching the variant.
 */
package ads.pangle

import ads.listener.AdBridge
import analytics.AdLogger
import android.content.Context
import android.util.AttributeSet
import app.ads.view.AdContainerView
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize

// Variant 0 is a 320x50 banner, any other variant a 300x250 MREC.
class PangleBannerAdView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    val variant: Int
) : AdContainerView(context, attrs, defStyleAttr), PAGBannerAdLoadListener {
    var unitId: String? = null
    var bannerAd: PAGBannerAd? = null

    /**
     * Removing and destroying the old ad before a new request keeps at most one banner view in the
     * container.
     */
    override fun prepareAd() {
        bannerAd?.let {
            removeView(it.bannerView)
            it.destroy()
        }
        bannerAd = null
    }

    /**
     * unitId must be set first, or this throws.
     */
    override fun requestAd() {
        val id = unitId!!
        log("request")
        val size = if (variant == 0) PAGBannerSize.BANNER_W_320_H_50 else PAGBannerSize.BANNER_W_300_H_250
        // This object is the load listener, so the result arrives in onAdLoaded or onError below.
        PAGBannerAd.loadAd(context, id, PAGBannerRequest(size), this)
    }

    override fun onAdLoaded(ad: PAGBannerAd) {
        bannerAd = ad
        // The ad is stored before its view is added, so the next prepareAd can find and remove it.
        addView(ad.bannerView, overlayParams)
        // Kind 18 logs as a banner, 19 as an MREC.
        ad.setAdInteractionListener(AdBridge(if (variant == 0) 18 else 19, this, unitId))
        log("loaded")
        listeners.forEach { it.onLoaded() }
    }

    override fun onError(code: Int, message: String) {
        log("load_error")
        // Listeners get the error as "code:message", e.g. code 20 with "no fill" gives "20:no
        // fill".
        listeners.forEach { it.onError("$code:$message") }
    }

    private fun log(event: String) {
        // For example, variant 1 with "loaded" logs pangle / mrec / loaded.
        if (variant == 0) logEvent(unitId, event) else logMrecEvent(unitId, event)
    }

    companion object {
        fun logEvent(adUnitId: String?, event: String) {
            AdLogger.log("pangle", "banner", adUnitId, event)
        }

        fun logMrecEvent(adUnitId: String?, event: String) {
            AdLogger.log("pangle", "mrec", adUnitId, event)
        }
    }
}
