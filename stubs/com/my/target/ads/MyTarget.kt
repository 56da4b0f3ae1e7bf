// Stand-in for the myTarget (VK Ads) SDK (not available here): a positive slot id loads a
// placeholder and slot 0 fails, always asynchronously. Full-screen ads show over the resumed
// activity; a rewarded one rewards only through a test's call to StandIn.showing.grantReward().
package com.my.target.ads

import android.content.Context
import android.graphics.Color
import android.widget.FrameLayout
import com.my.target.common.models.IAdLoadingError
import standin.StandIn

private class LoadingError(override val code: Int, override val message: String) : IAdLoadingError {
    override fun toString() = "IAdLoadingError{code=$code, message=$message}"
}

private fun answerLoad(context: Context, slotId: Int, loaded: () -> Unit, failed: (IAdLoadingError) -> Unit) {
    StandIn.watch(context)
    // Decides by slot id alone, with no request, while myTarget asks its server, so a real slot
    // may still get no ad.
    StandIn.answer { if (slotId <= 0) failed(LoadingError(1000, "No ad")) else loaded() }
}

class MyTargetView(context: Context) : FrameLayout(context) {
    interface MyTargetViewListener {
        fun onLoad(myTargetView: MyTargetView)
        fun onNoAd(error: IAdLoadingError, myTargetView: MyTargetView)
        fun onShow(myTargetView: MyTargetView)
        fun onClick(myTargetView: MyTargetView)
    }

    class AdSize private constructor(val width: Int, val height: Int) {
        companion object {
            /**
             * Only two sizes here, while myTarget also offers 728x90 and adaptive banner sizes.
             */
            @JvmField val ADSIZE_320x50 = AdSize(320, 50)
            @JvmField val ADSIZE_300x250 = AdSize(300, 250)
        }
    }

    var listener: MyTargetViewListener? = null
    private var slotId = 0
    private var size = AdSize.ADSIZE_320x50

    fun setSlotId(slotId: Int) {
        this.slotId = slotId
    }

    fun setAdSize(size: AdSize) {
        this.size = size
    }

    fun load() = answerLoad(context, slotId, {
        removeAllViews()
        addView(StandIn.placeholder(context, "VK ${size.width}x${size.height}", Color.rgb(0x00, 0x77, 0xFF)).apply {
            setOnClickListener { listener?.onClick(this@MyTargetView) }
        })
        listener?.onLoad(this)
        listener?.onShow(this)
    }, { error -> listener?.onNoAd(error, this) })

    fun destroy() {
        removeAllViews()
        listener = null
    }
}

class InterstitialAd(private val slotId: Int, private val context: Context) {
    interface InterstitialAdListener {
        fun onLoad(interstitialAd: InterstitialAd)
        fun onNoAd(error: IAdLoadingError, interstitialAd: InterstitialAd)
        fun onClick(interstitialAd: InterstitialAd)
        fun onDismiss(interstitialAd: InterstitialAd)
        /**
         * Never called here, while myTarget calls it when an interstitial's video has played to
         * the end.
         */
        fun onVideoCompleted(interstitialAd: InterstitialAd)
        fun onDisplay(interstitialAd: InterstitialAd)
        fun onFailedToShow(interstitialAd: InterstitialAd)
    }

    var listener: InterstitialAdListener? = null

    fun load() = answerLoad(context, slotId, { listener?.onLoad(this) }, { error -> listener?.onNoAd(error, this) })

    fun show() {
        val shown = StandIn.showFullScreen(context, "VK interstitial", { listener?.onDisplay(this) },
            { listener?.onClick(this) }, { listener?.onDismiss(this) })
        if (!shown) listener?.onFailedToShow(this)
    }

    fun destroy() {
        listener = null
    }
}

class Reward(val type: String)

class RewardedAd(private val slotId: Int, private val context: Context) {
    interface RewardedAdListener {
        fun onLoad(rewardedAd: RewardedAd)
        fun onNoAd(error: IAdLoadingError, rewardedAd: RewardedAd)
        fun onReward(reward: Reward, rewardedAd: RewardedAd)
        fun onClick(rewardedAd: RewardedAd)
        fun onDismiss(rewardedAd: RewardedAd)
        fun onDisplay(rewardedAd: RewardedAd)
        fun onFailedToShow(rewardedAd: RewardedAd)
    }

    var listener: RewardedAdListener? = null

    fun load() = answerLoad(context, slotId, { listener?.onLoad(this) }, { error -> listener?.onNoAd(error, this) })

    fun show(context: Context) {
        val shown = StandIn.showFullScreen(context, "VK rewarded", { listener?.onDisplay(this) },
            { listener?.onClick(this) }, { listener?.onDismiss(this) }, { listener?.onReward(Reward("default"), this) })
        if (!shown) listener?.onFailedToShow(this)
    }

    fun destroy() {
        listener = null
    }
}
