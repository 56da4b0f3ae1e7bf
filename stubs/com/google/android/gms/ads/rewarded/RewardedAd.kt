// Stand-in for the Google Mobile Ads SDK rewarded ad (not available here). It grants no reward by
// itself: only a test's call to StandIn.showing.grantReward() does.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.loadFullScreen
import com.google.android.gms.ads.showFullScreen

interface RewardItem {
    val amount: Int
    val type: String
}

abstract class RewardedAdLoadCallback : AdLoadCallback<RewardedAd>()

class RewardedAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity, listener: OnUserEarnedRewardListener) =
        showFullScreen(activity, "AdMob rewarded", fullScreenContentCallback) {
            // Always 1 of type reward here, while the SDK reports the amount and type set for the
            // ad unit.
            listener.onUserEarnedReward(object : RewardItem {
                override val amount = 1
                override val type = "reward"
            })
        }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) =
            loadFullScreen(context, adUnitId, callback) { RewardedAd() }
    }
}
