// Stand-in for the Pangle rewarded ad (not available here). It rewards only through a test's call
// to StandIn.showing.grantReward().
package com.bytedance.sdk.openadsdk.api.reward

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.PAGLoadListener
import com.bytedance.sdk.openadsdk.api.loadPangle
import standin.StandIn

class PAGRewardedRequest

class PAGRewardItem(val rewardAmount: Int, val rewardName: String)

interface PAGRewardedAdLoadListener : PAGLoadListener<PAGRewardedAd>

interface PAGRewardedAdInteractionListener {
    fun onAdShowed()
    fun onAdClicked()
    fun onAdDismissed()
    fun onUserEarnedReward(item: PAGRewardItem)
    fun onUserEarnedRewardFail(code: Int, message: String)
}

class PAGRewardedAd private constructor() {
    private var listener: PAGRewardedAdInteractionListener? = null

    fun setAdInteractionListener(listener: PAGRewardedAdInteractionListener?) {
        this.listener = listener
    }

    /**
     * onUserEarnedRewardFail is never called here, while Pangle reports a failed reward through
     * it.
     */
    fun show(activity: Activity) {
        StandIn.showFullScreen(activity, "Pangle rewarded", { listener?.onAdShowed() },
            { listener?.onAdClicked() }, { listener?.onAdDismissed() },
            { listener?.onUserEarnedReward(PAGRewardItem(1, "reward")) })
    }

    companion object {
        @JvmStatic
        fun loadAd(slotId: String, request: PAGRewardedRequest, listener: PAGRewardedAdLoadListener) =
            loadPangle(null, slotId, listener) { PAGRewardedAd() }
    }
}
