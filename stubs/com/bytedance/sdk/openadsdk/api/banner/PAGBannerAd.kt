// Stand-in for the Pangle banner (not available here): the banner view is a plain placeholder.
package com.bytedance.sdk.openadsdk.api.banner

import android.content.Context
import android.graphics.Color
import android.view.View
import com.bytedance.sdk.openadsdk.api.PAGLoadListener
import com.bytedance.sdk.openadsdk.api.loadPangle
import standin.StandIn

class PAGBannerSize private constructor(val width: Int, val height: Int) {
    companion object {
        @JvmField val BANNER_W_320_H_50 = PAGBannerSize(320, 50)
        @JvmField val BANNER_W_300_H_250 = PAGBannerSize(300, 250)
    }
}

class PAGBannerRequest(val size: PAGBannerSize)

interface PAGBannerAdLoadListener : PAGLoadListener<PAGBannerAd>

interface PAGBannerAdInteractionListener {
    fun onAdShowed()
    fun onAdClicked()
    fun onAdDismissed()
}

class PAGBannerAd private constructor(context: Context, size: PAGBannerSize) {
    private var listener: PAGBannerAdInteractionListener? = null
    val bannerView: View = StandIn.placeholder(context, "Pangle ${size.width}x${size.height}", Color.rgb(0xE5, 0x39, 0x35)).apply {
        setOnClickListener {
            listener?.onAdClicked()
            listener?.onAdDismissed()
        }
    }

    fun setAdInteractionListener(listener: PAGBannerAdInteractionListener?) {
        this.listener = listener
        // The placeholder is on screen as soon as the view is attached.
        bannerView.post { this.listener?.onAdShowed() }
    }

    /**
     * Only drops the listener; Pangle's destroy also releases the ad, while this placeholder view
     * stays wherever it was added.
     */
    fun destroy() {
        listener = null
    }

    companion object {
        @JvmStatic
        fun loadAd(context: Context, slotId: String, request: PAGBannerRequest, listener: PAGBannerAdLoadListener) =
            loadPangle(context, slotId, listener) { PAGBannerAd(context, request.size) }
    }
}
