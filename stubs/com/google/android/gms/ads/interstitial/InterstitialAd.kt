// Stand-in for the Google Mobile Ads SDK interstitial (not available here).
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.loadFullScreen
import com.google.android.gms.ads.showFullScreen

abstract class InterstitialAdLoadCallback : AdLoadCallback<InterstitialAd>()

class InterstitialAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity) = showFullScreen(activity, "AdMob interstitial", fullScreenContentCallback)

    companion object {
        // This stub ignores request, whose keywords and extras the Google Mobile Ads SDK sends
        // with each load.
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) =
            loadFullScreen(context, adUnitId, callback) { InterstitialAd() }
    }
}
