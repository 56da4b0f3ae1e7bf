package app.ads2

import app.ads.view.AdEventListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class InterstitialLoadCallback(private val owner: InterstitialAdHolder) : InterstitialAdLoadCallback() {
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        owner.logEvent("loaded")
        owner.listeners.forEach(AdEventListener::onLoaded)
        // Listeners hear onLoaded before the ad is stored, so isReady() returns false inside that
        // callback.
        owner.interstitialAd = interstitialAd
        interstitialAd.fullScreenContentCallback = FullScreenCallback(owner, 1)
    }

    /**
     * No new request is made here after a failure.
     */
    override fun onAdFailedToLoad(error: LoadAdError) {
        owner.logEvent("load_error")
        owner.listeners.forEach { it.onError(error) }
    }
}
