/*
 * Turns VK interstitial callbacks into log entries and calls on the adapter's listeners. A load
 * stores the ad on the adapter, which makes isReady true and gives showAd something to show. The
 * other callbacks only log and notify, except that dismissal and a failed show also destroy the
 * ad.
 */
package vk.ads

import com.my.target.ads.InterstitialAd
import com.my.target.common.models.IAdLoadingError

class VkInterstitialListener(val adapter: VkInterstitialAdapter) : InterstitialAd.InterstitialAdListener {
    @Override
    override fun onLoad(interstitialAd: InterstitialAd) {
        adapter.logEvent("loaded")
        // Without this assignment isReady stays false and showAd has no ad to show.
        adapter.interstitialAd = interstitialAd
        for (listener in adapter.listeners) {
            listener.onLoaded()
        }
    }

    @Override
    override fun onNoAd(error: IAdLoadingError, interstitialAd: InterstitialAd) {
        adapter.logEvent("load_error")
        for (listener in adapter.listeners) {
            listener.onError(error)
        }
    }

    @Override
    override fun onClick(interstitialAd: InterstitialAd) {
        adapter.logEvent("clicked")
        for (listener in adapter.listeners) {
            listener.onClicked()
        }
    }

    /**
     * Video completion is neither logged nor forwarded.
     */
    @Override
    override fun onVideoCompleted(interstitialAd: InterstitialAd) {
    }

    @Override
    override fun onDismiss(interstitialAd: InterstitialAd) {
        adapter.logEvent("closed")
        for (listener in adapter.listeners) {
            listener.onClosed()
        }
        // The adapter dropped the shown ad, so it is released here, as it is when showing fails.
        interstitialAd.destroy()
    }

    @Override
    override fun onDisplay(interstitialAd: InterstitialAd) {
        adapter.logEvent("impression")
        for (listener in adapter.listeners) {
            listener.onImpression()
        }
    }

    @Override
    override fun onFailedToShow(interstitialAd: InterstitialAd) {
        adapter.logEvent("show_error")
        for (listener in adapter.listeners) {
            // Listeners receive the text "onFailedToShow" here instead of a loading error object.
            listener.onError("onFailedToShow")
        }
        interstitialAd.destroy()
    }
}
