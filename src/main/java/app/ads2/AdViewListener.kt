/*
 * Relays AdMob banner-view events to the container that owns the view. Each callback uses kind to
 * choose the owner's class: 0 is AdMobBannerAdView and 1 is MrecAdView. It then logs the event
 * under the view's ad unit id through that class's static logEvent, and only after that passes it
 * to each entry in the owner's listeners. Any other kind matches no branch, so the event is
 * dropped without logging or notification.
 */
package app.ads2

import app.ads.view.AdContainerView
import app.ads.view.AdEventListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class AdViewListener : AdListener {
    /**
     * Fixed at construction. It must match the owner's class, because every callback casts target
     * according to this value.
     */
    val kind: Int
    /**
     * Kept as Any and cast again in every callback, so its type is checked only when an event
     * arrives.
     */
    val target: Any
    val view: Any

    /**
     * MrecAdView.requestAd builds this with itself, its AdView and kind 1.
     */
    constructor(owner: AdContainerView, adView: AdView, kind: Int) : super() {
        this.kind = kind
        target = owner
        view = adView
    }

    override fun onAdClicked() {
        when (kind) {
            // If the kind does not match the owner's class, this cast throws ClassCastException.
            0 -> (target as AdMobBannerAdView).run {
                // The ad unit id is read from the view when the event fires, not cached at
                // construction.
                val adUnitId = (view as AdView).adUnitId
                AdMobBannerAdView.logEvent(adUnitId, "clicked")
                listeners.forEach(AdEventListener::onClicked)
            }
            1 -> (target as MrecAdView).run {
                val adUnitId = (view as AdView).adUnitId
                MrecAdView.logEvent(adUnitId, "clicked")
                listeners.forEach(AdEventListener::onClicked)
            }
        }
    }

    override fun onAdClosed() {
        when (kind) {
            0 -> (target as AdMobBannerAdView).run {
                val adUnitId = (view as AdView).adUnitId
                AdMobBannerAdView.logEvent(adUnitId, "closed")
                listeners.forEach(AdEventListener::onClosed)
            }
            1 -> (target as MrecAdView).run {
                val adUnitId = (view as AdView).adUnitId
                MrecAdView.logEvent(adUnitId, "closed")
                listeners.forEach(AdEventListener::onClosed)
            }
        }
    }

    /**
     * The same LoadAdError object is handed unchanged to every listener's onError.
     */
    override fun onAdFailedToLoad(error: LoadAdError) {
        when (kind) {
            0 -> (target as AdMobBannerAdView).run {
                val adUnitId = (view as AdView).adUnitId
                AdMobBannerAdView.logEvent(adUnitId, "load_error")
                listeners.forEach { it.onError(error) }
            }
            1 -> (target as MrecAdView).run {
                val adUnitId = (view as AdView).adUnitId
                MrecAdView.logEvent(adUnitId, "load_error")
                listeners.forEach { it.onError(error) }
            }
        }
    }

    override fun onAdImpression() {
        when (kind) {
            0 -> (target as AdMobBannerAdView).run {
                val adUnitId = (view as AdView).adUnitId
                AdMobBannerAdView.logEvent(adUnitId, "impression")
                listeners.forEach(AdEventListener::onImpression)
            }
            1 -> (target as MrecAdView).run {
                val adUnitId = (view as AdView).adUnitId
                MrecAdView.logEvent(adUnitId, "impression")
                listeners.forEach(AdEventListener::onImpression)
            }
        }
    }

    override fun onAdLoaded() {
        when (kind) {
            0 -> (target as AdMobBannerAdView).run {
                val adUnitId = (view as AdView).adUnitId
                AdMobBannerAdView.logEvent(adUnitId, "loaded")
                listeners.forEach(AdEventListener::onLoaded)
            }
            1 -> (target as MrecAdView).run {
                val adUnitId = (view as AdView).adUnitId
                MrecAdView.logEvent(adUnitId, "loaded")
                listeners.forEach(AdEventListener::onLoaded)
            }
        }
    }
}
