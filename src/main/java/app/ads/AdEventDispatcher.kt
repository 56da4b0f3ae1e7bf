/*
 * Routes ad lifecycle events to one ad holder, chosen by kind and reached by casting target to
 * that kind's type. Kind 0 shows or hides a banner's badge. Kind 1 keeps a container's needLoad
 * flag. Kind 2 tracks an interstitial's isLoading and reloads it after close. In error and loaded,
 * every other kind is treated as rewarded: isLoading is tracked and any pending callback is
 * settled with false. A target whose type does not match its kind fails the cast with a
 * ClassCastException.
 */
package app.ads

import android.util.Log
import android.view.View
import app.ads.view.AdContainerView
import app.ads.view.AdEventListener
import app.ads.view.InterstitialAdBase
import app.ads.view.RewardedAdBase
import app.ads.banner.BannerController

/**
 * kind picks target: 0 banner, 1 container, 2 interstitial, 5 and up rewarded.
 */
class AdEventDispatcher(
    val kind: Int,
    val target: Any
) : AdEventListener() {

    override fun onError(error: Any) {
        when (kind) {
            // Errors hide the banner badge, and a later load or impression shows it again.
            0 -> (target as BannerController).binding.badge.visibility = View.GONE
            1 -> {
                val ad = target as AdContainerView
                Log.e("event_ad", ad.javaClass.name + ": " + error)
                // Failure marks the container for reload; loaded and request clear that flag.
                ad.needLoad = true
            }
            2 -> {
                val ad = target as InterstitialAdBase
                Log.e("event_ad", ad.javaClass.name + ": " + error)
                ad.isLoading = false
            }
            else -> {
                val ad = target as RewardedAdBase
                Log.e("event_ad", ad.javaClass.name + ": " + error)
                // A waiting caller hears false and then the callback is cleared, so a later close
                // or error cannot report the same request a second time.
                val callback = ad.callback
                if (callback != null) {
                    callback.onResult(false)
                }
                ad.callback = null
                ad.isLoading = false
            }
        }
    }

    override fun onImpression() {
        when (kind) {
            0 -> (target as BannerController).binding.badge.visibility = View.VISIBLE
            else -> {
            }
        }
    }

    override fun onLoaded() {
        when (kind) {
            0 -> (target as BannerController).binding.badge.visibility = View.VISIBLE
            1 -> (target as AdContainerView).needLoad = false
            2 -> (target as InterstitialAdBase).isLoading = false
            else -> (target as RewardedAdBase).isLoading = false
        }
    }

    override fun onClosed() {
        when (kind) {
            // A closed interstitial starts loading its next ad at once.
            2 -> (target as InterstitialAdBase).load()
            // Only kind 5 handles closed here, whereas error and loaded treat every kind from 5 up
            // as rewarded.
            5 -> {
                val ad = target as RewardedAdBase
                val callback = ad.callback
                if (callback != null) {
                    callback.onResult(false)
                }
                ad.callback = null
                ad.load()
            }
            else -> {
            }
        }
    }

    override fun onAdRequest() {
        when (kind) {
            1 -> (target as AdContainerView).needLoad = false
            // A request sets isLoading to true; error and loaded set it to false.
            2 -> (target as InterstitialAdBase).isLoading = true
            else -> {
            }
        }
    }

}
