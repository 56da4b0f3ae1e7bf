/*
 * An AdMob banner held in an ad container. The caller supplies the AdView; requestAd gives it a
 * fresh AdViewListener and loads it, and prepareAd destroys it. Requests are logged under admob /
 * banner.
 */
package app.ads2

import android.content.Context
import android.util.AttributeSet
import app.ads.view.AdContainerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import analytics.AdLogger

class AdMobBannerAdView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    AdContainerView(context, attrs, defStyleAttr) {
    var adView: AdView? = null

    override fun prepareAd() {
        adView?.destroy()
    }

    /**
     * adView must be set before this runs, or !! throws NullPointerException. The listener is
     * replaced on every request.
     */
    override fun requestAd() {
        val publisherAdView = adView!!
        publisherAdView.adListener = AdViewListener(this, publisherAdView, 0)
        // The unit id is read from the AdView itself; this class keeps no copy.
        val adUnitId = publisherAdView.adUnitId
        logEvent(adUnitId, "request")
        publisherAdView.loadAd(AdRequest.Builder().build())
    }

    companion object {
        /**
         * The adUnitId is passed in because AdViewListener also logs through this.
         */
        @JvmStatic
        fun logEvent(adUnitId: String, event: String) {
            AdLogger.log("admob", "banner", adUnitId, event)
        }
    }
}
