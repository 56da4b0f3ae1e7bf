// Stand-in for the Yandex Mobile Ads interstitial (not available here).
package com.yandex.mobile.ads.interstitial

import android.app.Activity
import android.content.Context
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.common.answerLoad
import standin.StandIn

interface InterstitialAdLoadListener {
    fun onAdLoaded(interstitialAd: InterstitialAd)
    fun onAdFailedToLoad(error: AdRequestError)
}

interface InterstitialAdEventListener {
    fun onAdShown()
    fun onAdFailedToShow(adError: AdError)
    fun onAdDismissed()
    fun onAdClicked()
    fun onAdImpression(impressionData: ImpressionData?)
}

class InterstitialAd internal constructor() {
    private var listener: InterstitialAdEventListener? = null

    fun setAdEventListener(listener: InterstitialAdEventListener?) {
        this.listener = listener
    }

    fun show(activity: Activity) {
        val shown = StandIn.showFullScreen(activity, "Yandex interstitial", {
            listener?.onAdShown()
            // Impression data here is always an empty JSON object, while Yandex fills it with
            // impression details.
            listener?.onAdImpression(ImpressionData("{}"))
        }, { listener?.onAdClicked() }, { listener?.onAdDismissed() })
        if (!shown) listener?.onAdFailedToShow(AdError("No activity"))
    }
}

class InterstitialAdLoader(private val context: Context) {
    private var listener: InterstitialAdLoadListener? = null

    fun setAdLoadListener(listener: InterstitialAdLoadListener?) {
        this.listener = listener
    }

    fun loadAd(configuration: AdRequestConfiguration) = answerLoad(context, configuration.adUnitId,
        { listener?.onAdLoaded(InterstitialAd()) }, { error -> listener?.onAdFailedToLoad(error) })
}
