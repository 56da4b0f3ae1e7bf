package app.ads

import android.util.Log
import android.widget.ImageView
import app.ads.view.AdContainerView
import app.ads.view.AdEventListener
import app.ads.view.InterstitialAdBase
import app.ads.view.NativeAdView
import app.ads.view.RewardedAdBase
import app.ads2.NativeAdLoader
import app.ui.BannerController
import com.google.android.gms.internal.ads.u2_2

/**
 * kind picks target: 0 banner, 1 container, 2 interstitial, 3 native loader, 4 native view
 * fan-out, 5 and up rewarded.
 */
class AdEventDispatcher(
    val kind: Int,
    val target: Any
) : AdEventListener() {

    override fun onAdFailed(e: Any) {
        when (kind) {
            // 8 is View.GONE; visible and hidden set 0, View.VISIBLE.
            0 -> (((target as BannerController).binding as u2_2).d as ImageView).visibility = 8
            1 -> {
                val ad = target as AdContainerView
                Log.e("event_ad", ad.javaClass.name + ": " + e)
                // Failure marks the container for reload; hidden and clicked clear that flag.
                ad.setNeedLoad(true)
            }
            2 -> {
                val ad = target as InterstitialAdBase
                Log.e("event_ad", ad.javaClass.name + ": " + e)
                ad.active = false
            }
            3 -> (target as NativeAdLoader).active = false
            4 -> {
                // The native view only relays each event to all its listeners.
                for (listener in (target as NativeAdView).listeners) {
                    listener.onAdFailed(e)
                }
            }
            else -> {
                val ad = target as RewardedAdBase
                Log.e("event_ad", ad.javaClass.name + ": " + e)
                // The pending callback gets false once, then is cleared so no later event can
                // complete it again.
                val callback = ad.pendingCallback
                if (callback != null) {
                    callback.complete(false)
                }
                ad.pendingCallback = null
                ad.active = false
            }
        }
    }

    override fun onAdVisible() {
        when (kind) {
            0 -> (((target as BannerController).binding as u2_2).d as ImageView).visibility = 0
            4 -> {
                for (listener in (target as NativeAdView).listeners) {
                    listener.onAdVisible()
                }
            }
            else -> {
            }
        }
    }

    override fun onAdHidden() {
        when (kind) {
            0 -> (((target as BannerController).binding as u2_2).d as ImageView).visibility = 0
            1 -> (target as AdContainerView).setNeedLoad(false)
            2 -> (target as InterstitialAdBase).active = false
            3 -> (target as NativeAdLoader).active = false
            4 -> {
                for (listener in (target as NativeAdView).listeners) {
                    listener.onAdHidden()
                }
            }
            else -> (target as RewardedAdBase).active = false
        }
    }

    override fun onAdShown() {
        when (kind) {
            2 -> (target as InterstitialAdBase).loadNext()
            3 -> (target as NativeAdLoader).refresh()
            4 -> {
                for (listener in (target as NativeAdView).listeners) {
                    listener.onAdShown()
                }
            }
            // Only kind 5 handles shown here, whereas failed and hidden treat every kind from 5 up
            // as rewarded.
            5 -> {
                val ad = target as RewardedAdBase
                val callback = ad.pendingCallback
                if (callback != null) {
                    callback.complete(false)
                }
                ad.pendingCallback = null
                ad.loadNext()
            }
            else -> {
            }
        }
    }

    override fun onAdClicked() {
        when (kind) {
            1 -> (target as AdContainerView).setNeedLoad(false)
            // A click sets active to true; failed and hidden set it to false.
            2 -> (target as InterstitialAdBase).active = true
            4 -> {
                for (listener in (target as NativeAdView).listeners) {
                    listener.onAdClicked()
                }
            }
            else -> {
            }
        }
    }

    override fun onAdCleared() {
        when (kind) {
            4 -> {
                for (listener in (target as NativeAdView).listeners) {
                    listener.onAdCleared()
                }
            }
            else -> {
            }
        }
    }
}
