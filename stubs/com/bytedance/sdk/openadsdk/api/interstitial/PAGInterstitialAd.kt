// Stand-in for the Pangle interstitial (not available here).
package com.bytedance.sdk.openadsdk.api.interstitial

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.PAGLoadListener
import com.bytedance.sdk.openadsdk.api.loadPangle
import standin.StandIn

class PAGInterstitialRequest

interface PAGInterstitialAdLoadListener : PAGLoadListener<PAGInterstitialAd>

interface PAGInterstitialAdInteractionListener {
    fun onAdShowed()
    fun onAdClicked()
    fun onAdDismissed()
}

class PAGInterstitialAd private constructor() {
    private var listener: PAGInterstitialAdInteractionListener? = null

    fun setAdInteractionListener(listener: PAGInterstitialAdInteractionListener?) {
        this.listener = listener
    }

    fun show(activity: Activity) {
        StandIn.showFullScreen(activity, "Pangle interstitial", { listener?.onAdShowed() },
            { listener?.onAdClicked() }, { listener?.onAdDismissed() })
    }

    companion object {
        /**
         * This stub ignores request, unlike the Pangle SDK, which reads its settings such as a bid
         * response.
         */
        @JvmStatic
        fun loadAd(slotId: String, request: PAGInterstitialRequest, listener: PAGInterstitialAdLoadListener) =
            loadPangle(null, slotId, listener) { PAGInterstitialAd() }
    }
}
