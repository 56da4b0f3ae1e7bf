package app.ads2

import app.ads.view.AdEventListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class InterstitialLoadCallback(private val owner: InterstitialAdHolder) : InterstitialAdLoadCallback() {
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        owner.logEvent("loaded")
        // The ad is stored and its callback attached before listeners hear onLoaded, so isReady()
        // is already true inside that callback.
        owner.interstitialAd = interstitialAd
        interstitialAd.fullScreenContentCallback = FullScreenCallback(owner, 1)
        owner.listeners.forEach(AdEventListener::onLoaded)
    }

    /**
     * No new request is made here after a failure.
     */
    override fun onAdFailedToLoad(error: LoadAdError) {
        owner.logEvent("load_error")
        owner.listeners.forEach { it.onError(error) }
    }
}
