/*
 * Wraps a rewarded placement: load runs one request at a time, and show displays a ready ad to a
 * live activity, keeping the caller's result listener in callback until the reward outcome is
 * reported.
 */
package app.ads.view

import android.app.Activity
import android.content.Context
import app.ads.AdEventDispatcher
import app.ads.core.AdOwner
import app.util2.ActivityUtils

/**
 * 激励广告
 */
abstract class RewardedAdBase(context: Context, placementId: String) :
    AdOwner(placementId) {
    val appContext: Context = context.applicationContext
    var isLoading = false

    var callback: OnceCallback? = null

    init {
        addListener(AdEventDispatcher(5, this))
    }

    abstract fun requestAd()

    abstract fun isReady(): Boolean

    abstract fun showAd(activity: Activity)

    open fun load() {
        if (isReady() || isLoading) return
        // Set before requestAd, so a second load during the request returns early; it is cleared
        // on failure so that a retry can start.
        isLoading = true
        try {
            requestAd()
            listeners.forEach { it.onAdRequest() }
        } catch (e: Exception) {
            e.printStackTrace()
            isLoading = false
            listeners.forEach { it.onError(e) }
        }
    }

    open fun show(activity: Activity?, listener: RewardResultListener?): Boolean {
        // A stored callback means a show is already pending, so this caller gets false at once.
        if (callback != null) {
            listener?.onResult(false)
            return false
        }

        if (!isReady() || !ActivityUtils.isActivityAlive(activity)) {
            load()
            listener?.onResult(false)
            return false
        }
        if (listener != null) {
            callback = OnceCallback(listener)
        }
        showAd(activity!!)
        return true
    }
}
