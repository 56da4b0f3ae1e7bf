/*
 * Starts ad SDKs and builds ad objects from a list of entries, each pairing a network type string
 * with an id. initAdsId walks the entries and starts the matching SDK. Each create method maps
 * every entry, by its type string, to one rewarded, interstitial, banner, MREC or app-open object.
 * Unknown types get a fallback object, so each result list has the same size and order as its
 * input. In debug mode, the reward, interstitial, banner and MREC factories read preset lists from
 * AdsPreset instead of the configured data, but createAppOpen does not. Banner and MREC views are
 * wired up and told to load while they are being created.
 */
package com.google.adsbase.tools

import ads.crash.CrashHandler
import ads.fallback.FallbackBannerAd
import ads.fallback.FallbackInterstitialAd
import ads.fallback.FallbackRewardedAd
import ads.pangle.PangleBannerAdView
import ads.yandex.YandexBannerAdView
import ads.yandex.YandexInterstitialAdapter
import ads.yandex.YandexMrecAdView
import ads.yandex.YandexRewardedAdapter
import ads2.InterstitialAdapter
import ads2.MaxBannerAdapter
import ads2.RewardedAdapter
import analytics.AdLogger
import app.ads.AdMobInitListener
import app.ads.MultiCallback
import app.ads.PangleInitCallback
import app.ads.view.AdContainerView
import app.ads.view.InterstitialAdBase
import app.ads.view.RewardedAdBase
import app.ads2.AppOpenAdHolder
import app.ads2.AdMobBannerAdView
import app.ads2.InterstitialAdHolder
import app.ads2.MrecAdView
import app.ads2.RewardedAdHolder
import app.core.DebugManager
import viewpager.AdsPreset
import vk.ads.VkBannerAdapter
import vk.ads.VkInterstitialAdapter
import vk.ads.VkMrecAdapter
import vk.ads.VkRewardedAdapter

import android.content.Context
import android.text.TextUtils
import android.widget.FrameLayout

import androidx.annotation.Keep

import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.applovin.sdk.AppLovinSdkUtils
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.google.android.gms.ads.AdSize
import com.google.base.InitProvider
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.my.target.ads.MyTargetView
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView

/**
 * 广告系统配置
 * 通过 @Keep 确保类名不被混淆
 */
@Keep
class AdsConfig(
    val data: List<AdsDetail>
) {

    /**
     * Outside debug mode, CrashHandler replaces any default uncaught exception handler before any
     * SDK starts. Entries are handled in list order and one at a time, so a type listed twice is
     * initialized twice. Only admob, max and pangle start an SDK here: yandex and vk entries only
     * write a log line, and unknown types are ignored.
     */
    fun initAdsId() {
        // 非调试模式下注册 CrashHandler
        if (!DebugManager.INSTANCE.isDebugMode())
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler)

        // 遍历配置，按类型初始化各 SDK
        for (entry in data) {
            when (entry.type) {
                "admob" -> {
                    MobileAds.initialize(InitProvider.application, AdMobInitListener())
                }

                "max" -> {
                    // For max entries, entry.id is passed as the SDK key to the AppLovin builder,
                    // and mediation is set to the "max" provider.
                    val builder = AppLovinSdkInitializationConfiguration.builder(
                        entry.id, InitProvider.application
                    ).setMediationProvider("max")
                    AppLovinSdk.getInstance(InitProvider.application)
                        .initialize(builder.build(), MultiCallback(0))
                }

                "yandex" -> {
                    // 仅记录日志
                    AdLogger.log("yandex", "sdk", null, "loaded")
                }

                "pangle" -> {
                    // In debug mode a fixed literal replaces the configured id, so entry.id
                    // reaches Pangle only in release runs.
                    val appId = if (DebugManager.INSTANCE.isDebugMode()) {
                        "YOUR_PANGLE_APP_ID"
                    } else {
                        entry.id
                    }

                    // The Pangle config always uses the system default app icon and turns debug
                    // logging off, whatever the debug flag says.
                    val config = PAGConfig.Builder()
                        .appId(appId)
                        .appIcon(android.R.mipmap.sym_def_app_icon)
                        .debugLog(false)
                        .build()
                    PAGSdk.init(InitProvider.application, config, PangleInitCallback())
                }

                "vk" -> {
                    // 仅记录日志
                    AdLogger.log("vk", "sdk", null, "loaded")
                }

                else -> {
                    // 未知类型，跳过
                }
            }
        }
    }

    /**
     * The local data shadows the constructor property, so the branches below read either the
     * preset list or the configured one. An empty list yields an empty result. Both max and pangle
     * map to RewardedAdapter and differ only in the third argument, 0 or 1.
     */
    fun createReward(context: Context): List<RewardedAdBase> {
        // 调试模式使用预设广告列表
        val data = if (DebugManager.INSTANCE.isDebugMode()) AdsPreset.rewardAds else data
        return data.map { entry ->
            when (entry.type) {
                "admob" -> RewardedAdHolder(context, entry.id)
                "max" -> RewardedAdapter(context, entry.id, 0)
                "yandex" -> YandexRewardedAdapter(context, entry.id)
                "pangle" -> RewardedAdapter(context, entry.id, 1)
                "vk" -> VkRewardedAdapter(context, entry.id)
                else -> FallbackRewardedAd(context, entry.id)
            }
        }
    }

    /**
     * Works like createReward, but with one extra type: an "admob-open" entry becomes an
     * AppOpenAdHolder inside this interstitial list.
     */
    fun createInterstitial(context: Context): List<InterstitialAdBase> {
        // 调试模式使用预设广告列表
        val data = if (DebugManager.INSTANCE.isDebugMode()) AdsPreset.interstitialAds else data
        return data.map { entry ->
            when (entry.type) {
                "admob" -> InterstitialAdHolder(context, entry.id)
                "max" -> InterstitialAdapter(context, entry.id, 0)
                "yandex" -> YandexInterstitialAdapter(context, entry.id)
                "pangle" -> InterstitialAdapter(context, entry.id, 1)
                "vk" -> VkInterstitialAdapter(context, entry.id)
                "admob-open" -> AppOpenAdHolder(context, entry.id)
                else -> FallbackInterstitialAd(context, entry.id)
            }
        }
    }

    /**
     * For every branch except the fallback and pangle, the steps are the same. Build a container,
     * remove and destroy any ad view it already holds, then attach a new view through
     * overlayParams and call load(). Returned views have therefore already started loading.
     * Because each container is new, the cleanup does something only if the container's
     * constructor already made a view.
     */
    fun createBanner(context: Context): List<AdContainerView> {
        // 调试模式使用预设广告列表
        val data = if (DebugManager.INSTANCE.isDebugMode()) AdsPreset.bannerAds else data
        return data.map { entry ->
            when (entry.type) {
                "admob" -> {
                    val view = AdMobBannerAdView(context, null, 0)
                    val id = entry.id
                    // If a view were replaced without removing it, the old one would stay in the
                    // layout; without destroy() it would keep its SDK resources.
                    val oldView = view.adView
                    if (oldView != null) {
                        view.removeView(oldView)
                        oldView.destroy()
                    }
                    // The ad size and unit id are set on the AdMob view before it is attached and
                    // loaded.
                    val adView = AdView(view.context)
                    adView.setAdSize(AdSize.BANNER)
                    adView.setAdUnitId(id)
                    view.adView = adView
                    view.addView(adView, view.overlayParams)
                    view.load()
                    view
                }

                "max" -> {
                    // The fourth constructor argument is 0 here and 1 in createMREC's max branch,
                    // and that argument is the only difference between the two containers.
                    val view = MaxBannerAdapter(context, null, 0, 0)
                    val id = entry.id
                    val oldView = view.adView
                    if (oldView != null) {
                        view.removeView(oldView)
                        oldView.destroy()
                    }
                    // 广告位为空时不创建广告视图
                    if (!TextUtils.isEmpty(id)) {
                        val adView = MaxAdView(id, view.context)
                        view.adView = adView
                        view.addView(adView, view.overlayParams)
                        view.load()
                    }
                    view
                }

                "yandex" -> {
                    val view = YandexBannerAdView(context, null, 0)
                    val id = entry.id
                    // The unit id is stored on the container and on the inner BannerAdView.
                    view.unitId = id
                    val oldView = view.adView
                    if (oldView != null) {
                        view.removeView(oldView)
                        oldView.destroy()
                    }
                    val adView = BannerAdView(view.context)
                    // Inline size of 320 by 50 dp, the same slot as the AdMob BANNER and the
                    // myTarget 320x50.
                    adView.setAdSize(BannerAdSize.inlineSize(adView.context, 320, 50))
                    adView.setAdUnitId(id)
                    view.adView = adView
                    view.addView(adView, view.overlayParams)
                    view.load()
                    view
                }

                "pangle" -> {
                    // No inner view is made here: the container gets only the unit id, after any
                    // old banner ad is cleared, and then load() is called.
                    val view = PangleBannerAdView(context, null, 0, 0)
                    view.unitId = entry.id
                    val oldAd = view.bannerAd
                    if (oldAd != null) {
                        view.removeView(oldAd.bannerView)
                        oldAd.destroy()
                    }
                    view.load()
                    view
                }

                "vk" -> {
                    val view = VkBannerAdapter(context, null, 0)
                    val id = entry.id
                    // The container keeps the raw id string, while the MyTargetView gets the
                    // parsed integer below.
                    view.slotId = id
                    val oldView = view.bannerView
                    if (oldView != null) {
                        view.removeView(oldView)
                        oldView.destroy()
                    }
                    // With id "12345", setSlotId gets 12345. With "abc" or an empty id,
                    // toIntOrNull returns null and the slot becomes 0.
                    val adView = MyTargetView(view.context)
                    // 无法解析的广告位按 0 处理
                    adView.setSlotId(id.toIntOrNull() ?: 0)
                    adView.setAdSize(MyTargetView.AdSize.ADSIZE_320x50)
                    view.bannerView = adView
                    view.addView(adView, view.overlayParams)
                    view.load()
                    view
                }

                else -> FallbackBannerAd(context, null, 0, 0)
            }
        }
    }

    /**
     * Follows createBanner step for step, but with 300 by 250 sizes, and the last argument is 1
     * for the max, pangle and fallback containers.
     */
    fun createMREC(context: Context): List<AdContainerView> {
        // 调试模式使用预设广告列表
        val data = if (DebugManager.INSTANCE.isDebugMode()) AdsPreset.mrecAds else data

        return data.map { entry ->
            when (entry.type) {
                "admob" -> {
                    val view = MrecAdView(context, null, 0)
                    val id = entry.id
                    val oldView = view.adView
                    if (oldView != null) {
                        view.removeView(oldView)
                        oldView.destroy()
                    }
                    val adView = AdView(view.context)
                    adView.setAdSize(AdSize.MEDIUM_RECTANGLE)
                    adView.setAdUnitId(id)
                    view.adView = adView
                    view.addView(adView, view.overlayParams)
                    view.load()
                    view
                }

                "max" -> {
                    val view = MaxBannerAdapter(context, null, 0, 1)
                    val id = entry.id
                    val oldView = view.adView
                    if (oldView != null) {
                        view.removeView(oldView)
                        oldView.destroy()
                    }
                    // 广告位为空时不创建广告视图
                    if (!TextUtils.isEmpty(id)) {
                        // The MREC format is passed explicitly. Width and height are 300 and 250
                        // dp turned into pixels: at a density of 2.0 that gives 600 by 500 px.
                        val adView = MaxAdView(id, MaxAdFormat.MREC, view.context)
                        val width = AppLovinSdkUtils.dpToPx(adView.context, 300)
                        val height = AppLovinSdkUtils.dpToPx(adView.context, 250)
                        adView.layoutParams = FrameLayout.LayoutParams(width, height)
                        view.adView = adView
                        view.addView(adView, view.overlayParams)
                        view.load()
                    }
                    view
                }

                "yandex" -> {
                    val view = YandexMrecAdView(context, null, 0)
                    val id = entry.id
                    view.unitId = id
                    val oldView = view.adView
                    if (oldView != null) {
                        view.removeView(oldView)
                        oldView.destroy()
                    }
                    val adView = BannerAdView(view.context)
                    // Inline size of 300 by 250 dp, to match AdMob MEDIUM_RECTANGLE and myTarget
                    // 300x250.
                    adView.setAdSize(BannerAdSize.inlineSize(adView.context, 300, 250))
                    adView.setAdUnitId(id)
                    view.adView = adView
                    view.addView(adView, view.overlayParams)
                    view.load()
                    view
                }

                "pangle" -> {
                    // The same Pangle container class as the banner, but the last argument is 1
                    // instead of 0.
                    val view = PangleBannerAdView(context, null, 0, 1)
                    view.unitId = entry.id
                    val oldAd = view.bannerAd
                    if (oldAd != null) {
                        view.removeView(oldAd.bannerView)
                        oldAd.destroy()
                    }
                    view.load()
                    view
                }

                "vk" -> {
                    val view = VkMrecAdapter(context, null, 0)
                    val id = entry.id
                    view.slotId = id
                    val oldView = view.bannerView
                    if (oldView != null) {
                        view.removeView(oldView)
                        oldView.destroy()
                    }
                    val adView = MyTargetView(view.context)
                    // 无法解析的广告位按 0 处理
                    adView.setSlotId(id.toIntOrNull() ?: 0)
                    adView.setAdSize(MyTargetView.AdSize.ADSIZE_300x250)
                    view.bannerView = adView
                    view.addView(adView, view.overlayParams)
                    view.load()
                    view
                }

                else -> FallbackBannerAd(context, null, 0, 1)
            }
        }
    }

    /**
     * Always reads the configured data, even in debug mode. Only exact "admob" entries become
     * AppOpenAdHolder. Every other type, including "admob-open", becomes FallbackInterstitialAd.
     */
    fun createAppOpen(context: Context): List<InterstitialAdBase> {
        return data.map { entry ->
            if (entry.type == "admob")
                AppOpenAdHolder(context, entry.id)
            else
                FallbackInterstitialAd(context, entry.id)
        }
    }
}
