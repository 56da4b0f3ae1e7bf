/*
 * Wraps an interstitial placement: load asks for an ad unless one is ready or already loading, and
 * show hands a ready ad to a live activity. All ad work goes through the abstract requestAd,
 * isReady and showAd.
 */
package app.ads.view

import android.app.Activity
import android.content.Context
import app.ads.AdEventDispatcher
import app.ads.core.AdOwner
import app.util2.ActivityUtils

/**
 * 插屏广告
 */
abstract class InterstitialAdBase(context: Context, placementId: String) :
    AdOwner(placementId) {
    val appContext: Context = context.applicationContext
    var isLoading = false

    init {
        addListener(AdEventDispatcher(2, this))
    }

    abstract fun requestAd()

    abstract fun isReady(): Boolean

    abstract fun showAd(activity: Activity)

    open fun load() {
        if (isReady() || isLoading) return
        try {
            listeners.forEach { it.onAdRequest() }
            requestAd()
        } catch (e: Exception) {
            e.printStackTrace()
            listeners.forEach { it.onError(e) }
        }
    }

    open fun show(activity: Activity?): Boolean {
        // Returns false without showing when no ad is ready or the activity is not alive, so the
        // !! below only runs after that check.
        if (!isReady() || !ActivityUtils.isActivityAlive(activity)) {
            return false
        }

        showAd(activity!!)
        return true
    }
}
