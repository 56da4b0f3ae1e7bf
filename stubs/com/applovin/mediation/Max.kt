// Stand-in for the AppLovin MAX mediation types (not available here).
package com.applovin.mediation

interface MaxAd {
    val adUnitId: String
    val format: MaxAdFormat
}

interface MaxError {
    val code: Int
    val message: String
}

/**
 * Only four formats here; the MAX SDK also defines others, such as LEADER and NATIVE.
 */
class MaxAdFormat private constructor(val label: String) {
    companion object {
        @JvmField val BANNER = MaxAdFormat("banner")
        @JvmField val MREC = MaxAdFormat("mrec")
        @JvmField val INTERSTITIAL = MaxAdFormat("interstitial")
        @JvmField val REWARDED = MaxAdFormat("rewarded")
    }
}

interface MaxReward {
    val amount: Int
    val label: String
}

interface MaxAdListener {
    fun onAdLoaded(ad: MaxAd)
    fun onAdDisplayed(ad: MaxAd)
    fun onAdHidden(ad: MaxAd)
    fun onAdClicked(ad: MaxAd)
    fun onAdLoadFailed(adUnitId: String, error: MaxError)
    fun onAdDisplayFailed(ad: MaxAd, error: MaxError)
}

interface MaxAdViewAdListener : MaxAdListener {
    fun onAdExpanded(ad: MaxAd)
    fun onAdCollapsed(ad: MaxAd)
}

interface MaxRewardedAdListener : MaxAdListener {
    fun onUserRewarded(ad: MaxAd, reward: MaxReward)
}
