// Stand-in for the Yandex Mobile Ads rewarded ad (not available here). It rewards only through a
// test's call to StandIn.showing.grantReward().
package com.yandex.mobile.ads.rewarded

import android.app.Activity
import android.content.Context
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.common.answerLoad
import standin.StandIn

class Reward(val amount: Int, val type: String)

interface RewardedAdLoadListener {
    fun onAdLoaded(rewarded: RewardedAd)
    fun onAdFailedToLoad(error: AdRequestError)
}

interface RewardedAdEventListener {
    fun onAdShown()
    fun onAdFailedToShow(adError: AdError)
    fun onAdDismissed()
    fun onAdClicked()
    fun onAdImpression(impressionData: ImpressionData?)
    fun onRewarded(reward: Reward)
}

class RewardedAd internal constructor() {
    private var listener: RewardedAdEventListener? = null

    fun setAdEventListener(listener: RewardedAdEventListener?) {
        this.listener = listener
    }

    fun show(activity: Activity) {
        val shown = StandIn.showFullScreen(activity, "Yandex rewarded", {
            listener?.onAdShown()
            // Empty JSON impression data here, unlike Yandex's filled report.
            listener?.onAdImpression(ImpressionData("{}"))
        }, { listener?.onAdClicked() }, { listener?.onAdDismissed() }, { listener?.onRewarded(Reward(1, "reward")) })
        if (!shown) listener?.onAdFailedToShow(AdError("No activity"))
    }
}

class RewardedAdLoader(private val context: Context) {
    private var listener: RewardedAdLoadListener? = null

    fun setAdLoadListener(listener: RewardedAdLoadListener?) {
        this.listener = listener
    }

    fun loadAd(configuration: AdRequestConfiguration) = answerLoad(context, configuration.adUnitId,
        { listener?.onAdLoaded(RewardedAd()) }, { error -> listener?.onAdFailedToLoad(error) })
}
