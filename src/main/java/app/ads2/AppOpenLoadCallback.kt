package app.ads2

import app.ads.view.AdEventListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

class AppOpenLoadCallback(private val owner: AppOpenAdHolder) : AppOpenAd.AppOpenAdLoadCallback() {
    override fun onAdLoaded(ad: AppOpenAd) {
        owner.logEvent("loaded")
        owner.listeners.forEach(AdEventListener::onLoaded)
        // Listeners hear onLoaded before the ad is stored, so isReady() still returns false inside
        // that callback.
        owner.appOpenAd = ad
        ad.fullScreenContentCallback = FullScreenCallback(owner, 0)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        owner.logEvent("load_error")
        owner.listeners.forEach { it.onError(error) }
    }
}
