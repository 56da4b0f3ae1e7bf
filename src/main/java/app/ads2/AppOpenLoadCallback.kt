package app.ads2

import app.ads.view.AdEventListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

class AppOpenLoadCallback(private val owner: AppOpenAdHolder) : AppOpenAd.AppOpenAdLoadCallback() {
    override fun onAdLoaded(ad: AppOpenAd) {
        owner.logEvent("loaded")
        // The ad is stored and its callback attached before listeners hear onLoaded, so isReady()
        // is already true inside that callback.
        owner.appOpenAd = ad
        ad.fullScreenContentCallback = FullScreenCallback(owner, 0)
        owner.listeners.forEach(AdEventListener::onLoaded)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        owner.logEvent("load_error")
        owner.listeners.forEach { it.onError(error) }
    }
}
