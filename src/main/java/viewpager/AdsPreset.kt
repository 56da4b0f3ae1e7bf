/*
 * Fixed ad lists, one per format, each with an AdMob entry first and a Yandex entry second; MREC
 * reuses the banner list.
 */
package viewpager

import com.google.adsbase.tools.AdsDetail

/**
 * The ads that debug mode uses in place of the configured lists: the networks' public test units.
 */
object AdsPreset {
    val bannerAds = listOf(
        AdsDetail("admob", "ca-app-pub-3940256099942544/6300978111"),
        AdsDetail("yandex", "demo-banner-yandex"),
    )
    /**
     * This is the same list object, so in debug mode MREC and banner request the same units.
     */
    val mrecAds = bannerAds
    val interstitialAds = listOf(
        AdsDetail("admob", "ca-app-pub-3940256099942544/1033173712"),
        AdsDetail("yandex", "demo-interstitial-yandex"),
    )
    val rewardAds = listOf(
        AdsDetail("admob", "ca-app-pub-3940256099942544/5224354917"),
        AdsDetail("yandex", "demo-rewarded-yandex"),
    )
}
