// Stand-in for the Yandex Mobile Ads banner (not available here): a plain placeholder view.
package com.yandex.mobile.ads.banner

import android.content.Context
import android.graphics.Color
import android.widget.FrameLayout
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.common.answerLoad
import standin.StandIn

class BannerAdSize private constructor(val width: Int, val height: Int) {
    companion object {
        /**
         * Keeps both numbers as given, while Yandex treats this height as a maximum.
         */
        @JvmStatic
        fun inlineSize(context: Context, width: Int, height: Int) = BannerAdSize(width, height)
    }
}

interface BannerAdEventListener {
    fun onAdLoaded()
    fun onAdFailedToLoad(error: AdRequestError)
    fun onAdClicked()
    fun onLeftApplication()
    fun onReturnedToApplication()
    fun onImpression(impressionData: ImpressionData?)
}

class BannerAdView(context: Context) : FrameLayout(context) {
    private var adUnitId: String? = null
    private var size = BannerAdSize.inlineSize(context, 320, 50)
    private var listener: BannerAdEventListener? = null

    fun setAdSize(size: BannerAdSize) {
        this.size = size
    }

    fun setAdUnitId(id: String?) {
        adUnitId = id
    }

    fun setBannerAdEventListener(listener: BannerAdEventListener?) {
        this.listener = listener
    }

    fun loadAd(request: AdRequest) = answerLoad(context, adUnitId, {
        removeAllViews()
        addView(StandIn.placeholder(context, "Yandex ${size.width}x${size.height}", Color.rgb(0xFF, 0x33, 0x33)).apply {
            setOnClickListener {
                listener?.onAdClicked()
                // All three fire at once here, while Yandex reports the return only when the user
                // comes back.
                listener?.onLeftApplication()
                listener?.onReturnedToApplication()
            }
        })
        listener?.onAdLoaded()
        listener?.onImpression(ImpressionData("{}"))
    }, { error -> listener?.onAdFailedToLoad(error) })

    fun destroy() {
        removeAllViews()
        listener = null
    }
}
