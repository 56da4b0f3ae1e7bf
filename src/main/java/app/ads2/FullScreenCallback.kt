/*
 * Sends full-screen content events back to the holder of the ad being shown. kind picks the class
 * that owner is cast to: 0 for AppOpenAdHolder, 1 for InterstitialAdHolder, and any other value
 * for RewardedAdHolder. Each event is logged with that holder's logEvent and then sent to all of
 * its listeners. AppOpenLoadCallback attaches this with 0 and InterstitialLoadCallback with 1, so
 * a wrong kind shows up as a ClassCastException on the first event.
 */
package app.ads2

import app.ads.view.AdEventListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import app.ads.core.AdOwner

// kind: 0 = app open ad, 1 = interstitial ad, anything else = FullScreenAdHolder
class FullScreenCallback(val owner: AdOwner, val kind: Int) : FullScreenContentCallback() {
    override fun onAdClicked() {
        when (kind) {
            0 -> (owner as AppOpenAdHolder).run {
                logEvent("clicked")
                listeners.forEach(AdEventListener::onClicked)
            }
            1 -> (owner as InterstitialAdHolder).run {
                logEvent("clicked")
                listeners.forEach(AdEventListener::onClicked)
            }
            else -> (owner as RewardedAdHolder).run {
                logEvent("clicked")
                listeners.forEach(AdEventListener::onClicked)
            }
        }
    }

    /**
     * Dismissing the ad is logged and reported as "closed".
     */
    override fun onAdDismissedFullScreenContent() {
        when (kind) {
            0 -> (owner as AppOpenAdHolder).run {
                logEvent("closed")
                listeners.forEach(AdEventListener::onClosed)
            }
            1 -> (owner as InterstitialAdHolder).run {
                logEvent("closed")
                listeners.forEach(AdEventListener::onClosed)
            }
            else -> (owner as RewardedAdHolder).run {
                logEvent("closed")
                listeners.forEach(AdEventListener::onClosed)
            }
        }
    }

    /**
     * By the time showAd has returned, the holder has already dropped its ad reference. A failed
     * show therefore leaves isReady false until requestAd runs again.
     */
    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        when (kind) {
            0 -> (owner as AppOpenAdHolder).run {
                logEvent("show_error")
                listeners.forEach { it.onError(error) }
            }
            1 -> (owner as InterstitialAdHolder).run {
                logEvent("show_error")
                listeners.forEach { it.onError(error) }
            }
            else -> (owner as RewardedAdHolder).run {
                logEvent("show_error")
                listeners.forEach { it.onError(error) }
            }
        }
    }

    /**
     * Showing the full-screen content is what counts as the impression here. There is no separate
     * impression callback.
     */
    override fun onAdShowedFullScreenContent() {
        when (kind) {
            0 -> (owner as AppOpenAdHolder).run {
                logEvent("impression")
                listeners.forEach(AdEventListener::onImpression)
            }
            1 -> (owner as InterstitialAdHolder).run {
                logEvent("impression")
                listeners.forEach(AdEventListener::onImpression)
            }
            else -> (owner as RewardedAdHolder).run {
                logEvent("impression")
                listeners.forEach(AdEventListener::onImpression)
            }
        }
    }
}
