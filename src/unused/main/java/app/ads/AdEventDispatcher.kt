/*
 * Routes ad lifecycle events to a single target chosen by kind. Kind 3 drives a native ad loader:
 * it marks the loader inactive when an ad fails or is hidden, and refreshes it when an ad is
 * shown. Kind 4 passes every event on to all listeners of a native ad view. Every other kind
 * ignores every event, so its target is never cast.
 */
package app.ads

import app.ads.view.NativeAdView
import app.ads2.NativeAdLoader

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
            // Failure and hiding both clear active, and only onAdShown refreshes.
            3 -> (target as NativeAdLoader).active = false
            4 -> {
                // The native view only relays each event to all its listeners.
                for (listener in (target as NativeAdView).listeners) {
                    listener.onAdFailed(e)
                }
            }
        }
    }

    override fun onAdVisible() {
        when (kind) {
            4 -> {
                for (listener in (target as NativeAdView).listeners) {
                    listener.onAdVisible()
                }
            }
        }
    }

    override fun onAdHidden() {
        when (kind) {
            3 -> (target as NativeAdLoader).active = false
            4 -> {
                for (listener in (target as NativeAdView).listeners) {
                    listener.onAdHidden()
                }
            }
        }
    }

    override fun onAdShown() {
        when (kind) {
            3 -> (target as NativeAdLoader).refresh()
            4 -> {
                for (listener in (target as NativeAdView).listeners) {
                    listener.onAdShown()
                }
            }
        }
    }

    override fun onAdClicked() {
        // Kind 3 ignores clicks, although it does react to failure, hiding and showing.
        when (kind) {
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
