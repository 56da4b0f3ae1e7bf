/*
 * Loads and shows one interstitial ad at a time. requestAd starts the load,
 * InterstitialLoadCallback stores the loaded ad, and showAd shows it once and clears it so isReady
 * goes back to false.
 */
package app.ads2

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import app.ads.view.InterstitialAdBase
import analytics.AdLogger

/**
 * The adUnitId is passed to the base class and is read back below as placementId.
 */
class InterstitialAdHolder(context: Context, adUnitId: String) :
    InterstitialAdBase(context, adUnitId) {
    var interstitialAd: InterstitialAd? = null

    override fun requestAd() {
        val request = AdRequest.Builder().build()
        val callback = InterstitialLoadCallback(this)
        logEvent("request")
        InterstitialAd.load(appContext, placementId, request, callback)
    }

    /**
     * If no ad is loaded, the safe call skips show and the reference just stays null.
     */
    override fun showAd(activity: Activity) {
        interstitialAd?.show(activity)
        interstitialAd = null
    }

    override fun isReady(): Boolean = interstitialAd != null

    fun logEvent(event: String) {
        AdLogger.log("admob", "interstitial", placementId, event)
    }
}
