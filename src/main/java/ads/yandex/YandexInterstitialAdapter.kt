/*
 * Fits the Yandex interstitial SDK into InterstitialAdBase. Each request builds a fresh loader
 * with this object as its load listener. A loaded ad is kept until it is shown and reports its
 * events back to this object. Every SDK callback is logged under yandex / interstitial with the
 * placement id, then forwarded to the listeners as loaded, error, impression, closed or clicked.
 */
package ads.yandex

import analytics.AdLogger
import android.app.Activity
import android.content.Context
import app.ads.view.InterstitialAdBase
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader

class YandexInterstitialAdapter(context: Context, adUnitId: String) :
    InterstitialAdBase(context, adUnitId), InterstitialAdLoadListener, InterstitialAdEventListener {
    var interstitialAd: InterstitialAd? = null

    override fun requestAd() {
        // A new loader per request; it uses the app context from InterstitialAdBase rather than an
        // activity.
        val loader = InterstitialAdLoader(appContext)
        loader.setAdLoadListener(this)
        logEvent("request")
        loader.loadAd(AdRequestConfiguration.Builder(placementId).build())
    }

    /**
     * Each loaded ad is shown at most once.
     */
    override fun showAd(activity: Activity) {
        interstitialAd?.show(activity)
        interstitialAd = null
    }

    /**
     * Ready means holding an ad that has not been shown; the ad is dropped the moment showAd runs.
     */
    override fun isReady() = interstitialAd != null

    fun logEvent(event: String) {
        AdLogger.log("yandex", "interstitial", placementId, event)
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        logEvent("loaded")
        // The event listener is set before the ad is stored, so once isReady turns true the ad
        // already reports its events here.
        interstitialAd.setAdEventListener(this)
        this.interstitialAd = interstitialAd
        listeners.forEach { it.onLoaded() }
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        logEvent("load_error")
        // Load and show failures both reach listeners through onError, with the SDK's error object
        // passed on unchanged.
        listeners.forEach { it.onError(error) }
    }

    override fun onAdShown() {
        logEvent("impression")
        listeners.forEach { it.onImpression() }
    }

    override fun onAdFailedToShow(adError: AdError) {
        logEvent("show_error")
        listeners.forEach { it.onError(adError) }
    }

    override fun onAdDismissed() {
        // Dismissal is the only event that tells listeners the full-screen ad has gone.
        logEvent("closed")
        listeners.forEach { it.onClosed() }
    }

    override fun onAdClicked() {
        logEvent("clicked")
        listeners.forEach { it.onClicked() }
    }

    /**
     * Impression data is ignored; the impression is reported from onAdShown.
     */
    override fun onAdImpression(impressionData: ImpressionData?) {}
}
