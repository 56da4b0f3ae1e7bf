// Stand-in for the Google Mobile Ads SDK, AdMob (not available here): banner views load a plain
// placeholder for a well-formed ad unit id and fail for an empty one, always asynchronously.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.widget.FrameLayout
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.rewarded.RewardItem
import standin.StandIn

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        StandIn.watch(context)
        StandIn.answer { listener.onInitializationComplete(InitializationStatus()) }
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

/**
 * Only two sizes here; the real AdSize also has others, such as LEADERBOARD.
 */
class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField val BANNER = AdSize(320, 50)
        @JvmField val MEDIUM_RECTANGLE = AdSize(300, 250)
    }
}

open class AdError(val code: Int, val message: String) {
    override fun toString() = "AdError{code=$code, message=$message}"
}

class LoadAdError(code: Int, message: String) : AdError(code, message)

abstract class AdListener {
    open fun onAdClicked() {}
    open fun onAdClosed() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
    open fun onAdImpression() {}
    open fun onAdLoaded() {}
    open fun onAdOpened() {}
}

abstract class FullScreenContentCallback {
    open fun onAdClicked() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(error: AdError) {}
    open fun onAdImpression() {}
    open fun onAdShowedFullScreenContent() {}
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(item: RewardItem)
}

abstract class AdLoadCallback<T> {
    open fun onAdLoaded(ad: T) {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

/** Answers a full-screen load: the ad for a well-formed id, a "no fill" error for an empty one. */
internal fun <T> loadFullScreen(context: Context, adUnitId: String?, callback: AdLoadCallback<T>, ad: () -> T) {
    StandIn.watch(context)
    StandIn.answer {
        if (adUnitId.isNullOrEmpty()) callback.onAdFailedToLoad(LoadAdError(3, "No fill"))
        else callback.onAdLoaded(ad())
    }
}

/** Shows a full-screen placeholder and reports its events to [callback]. */
internal fun showFullScreen(activity: android.app.Activity, label: String, callback: FullScreenContentCallback?, reward: (() -> Unit)? = null) {
    val shown = StandIn.showFullScreen(activity, label, {
        callback?.onAdShowedFullScreenContent()
        callback?.onAdImpression()
    }, { callback?.onAdClicked() }, { callback?.onAdDismissedFullScreenContent() }, reward)
    if (!shown) callback?.onAdFailedToShowFullScreenContent(AdError(1, "No activity"))
}

class AdView(context: Context) : FrameLayout(context) {
    private var unitId = ""
    val adUnitId: String
        get() = unitId
    var adListener: AdListener? = null
    private var adSize = AdSize.BANNER

    /**
     * Can be called again here; the real AdView throws IllegalStateException on a second call.
     */
    fun setAdSize(size: AdSize) {
        adSize = size
    }

    /**
     * The real AdView lets the ad unit id be set only once; here it can change.
     */
    fun setAdUnitId(id: String) {
        unitId = id
    }

    fun loadAd(request: AdRequest) {
        StandIn.watch(context)
        StandIn.answer {
            val listener = adListener
            // An unset id fails through onAdFailedToLoad here; the real AdView throws at loadAd
            // when id or size is unset.
            if (unitId.isEmpty()) {
                listener?.onAdFailedToLoad(LoadAdError(3, "No fill"))
                return@answer
            }
            removeAllViews()
            val label = if (adSize === AdSize.BANNER) "AdMob banner" else "AdMob MREC"
            addView(StandIn.placeholder(context, label, Color.rgb(0x1A, 0x73, 0xE8)).apply {
                setOnClickListener {
                    adListener?.onAdClicked()
                    adListener?.onAdOpened()
                    adListener?.onAdClosed()
                }
            }, LayoutParams(dp(adSize.width), dp(adSize.height)))
            listener?.onAdLoaded()
            listener?.onAdImpression()
        }
    }

    fun destroy() {
        removeAllViews()
        adListener = null
    }

    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}
