package app.ads.view

import android.app.Activity
import android.content.Context
import app.ads.AdEventDispatcher
import app.ads.core.AdOwner
import app.util2.ActivityUtils
import java.util.concurrent.CopyOnWriteArrayList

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

    @Suppress("UNCHECKED_CAST")
    open fun load() {
        // listeners must be a CopyOnWriteArrayList, or this cast throws ClassCastException.
        val eventListeners = listeners as CopyOnWriteArrayList<AdEventListener>
        // Skips the request while an ad is ready or isLoading is set.
        if (isReady() || isLoading) return
        try {
            eventListeners.forEach { it.onAdRequest() }
            requestAd()
        } catch (e: Exception) {
            e.printStackTrace()
            eventListeners.forEach { it.onError(e) }
        }
    }

    /**
     * Returns false without showing when no ad is ready or the activity is not alive; true once
     * showAd has been called.
     */
    open fun show(activity: Activity?): Boolean {
        if (!isReady() || !ActivityUtils.isActivityAlive(activity)) {
            isReady()
            return false
        }

        showAd(activity!!)
        return true
    }
}
