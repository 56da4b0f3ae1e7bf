/*
 * Loads and shows a single app open ad. requestAd logs "request" and starts the load, and
 * AppOpenLoadCallback later stores the result in appOpenAd. showAd uses that ad once and clears
 * it.
 */
package app.ads2

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import app.ads.view.InterstitialAdBase
import analytics.AdLogger

class AppOpenAdHolder(context: Context, placementId: String) : InterstitialAdBase(context, placementId) {
    var appOpenAd: AppOpenAd? = null

    override fun requestAd() {
        val request = AdRequest.Builder().build()
        val callback = AppOpenLoadCallback(this)
        logEvent("request")
        AppOpenAd.load(appContext, placementId, request, callback)
    }

    /**
     * The reference is cleared right after show is called, so isReady turns false and another
     * showAd does nothing until a new load succeeds.
     */
    override fun showAd(activity: Activity) {
        appOpenAd?.show(activity)
        appOpenAd = null
    }

    override fun isReady(): Boolean = appOpenAd != null

    fun logEvent(event: String) {
        AdLogger.log("admob", "open", placementId, event)
    }
}
