/*
 * Forwards native ad loader events to its owner's log and listeners. Opening the ad counts as an
 * impression. Closing it notifies the listeners and then immediately asks the owner to request
 * another ad.
 */
package app.ads2

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class NativeAdLoaderListener(private val owner: NativeAdLoader) : AdListener() {
    override fun onAdClicked() = owner.run {
        logEvent("clicked")
        listeners.forEach(app.ads.view.AdEventListener::onClicked)
    }

    // Requests a new ad once the current one is closed
    override fun onAdClosed() = owner.run {
        logEvent("closed")
        listeners.forEach(app.ads.view.AdEventListener::onClosed)
        requestAd()
    }

    override fun onAdFailedToLoad(error: LoadAdError) = owner.run {
        logEvent("load_error")
        listeners.forEach { it.onError(error) }
    }

    /**
     * Opening the ad is logged and reported as an impression.
     */
    override fun onAdOpened() = owner.run {
        logEvent("impression")
        listeners.forEach(app.ads.view.AdEventListener::onImpression)
    }
}
