package app.ads2

import app.ads.view.AdContainerView
import app.ads.view.AdEventListener
import com.google.ads.mediation.AbstractAdViewAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.zzf
import com.google.android.gms.ads.formats.zzg
import com.google.android.gms.ads.formats.zzi
import com.google.android.gms.ads.mediation.MediationNativeListener
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper
import com.google.android.gms.internal.ads.zzbhi
import com.google.android.gms.internal.ads.zzdvy

// kind: 0 = banner view, 1 = mrec view, 2 = mediation native adapter, 3 = zzdvy error reporting
class AdViewListener : AdListener, zzi, zzg, zzf {
    /**
     * Set by the constructor: the first one passes 0 or 1, and the other two fix 2 and 3.
     */
    val kind: Int
    val target: Any
    /**
     * target holds the container, adapter or label, and view holds the AdView,
     * MediationNativeListener or zzdvy, matching kind.
     */
    val view: Any

    constructor(owner: AdContainerView, adView: AdView, kind: Int) : super() {
        this.kind = kind
        target = owner
        view = adView
    }

    constructor(adapter: AbstractAdViewAdapter, listener: MediationNativeListener) : super() {
        kind = 2
        target = adapter
        view = listener
    }

    constructor(receiver: zzdvy, label: String) : super() {
        kind = 3
        target = label
        view = receiver
    }

    /**
     * Kinds 0 and 1 log with the AdView's ad unit id before notifying the container's listeners.
     */
    override fun onAdClicked() {
        when (kind) {
            // If the first constructor gets a kind that does not match the owner's class, this
            // cast throws ClassCastException.
            0 -> (target as BannerAdView2).run {
                val adUnitId = (view as AdView).adUnitId
                BannerAdView2.logEvent(adUnitId, "clicked")
                listeners.forEach(AdEventListener::onClicked)
            }
            1 -> (target as MrecAdView).run {
                val adUnitId = (view as AdView).adUnitId
                MrecAdView.logEvent(adUnitId, "clicked")
                listeners.forEach(AdEventListener::onClicked)
            }
            // Kind 2 forwards each event to the mediation listener, passing the adapter.
            2 -> (view as MediationNativeListener).onAdClicked(target as AbstractAdViewAdapter)
            else -> super.onAdClicked()
        }
    }

    override fun onAdClosed() {
        when (kind) {
            0 -> (target as BannerAdView2).run {
                val adUnitId = (view as AdView).adUnitId
                BannerAdView2.logEvent(adUnitId, "closed")
                listeners.forEach(AdEventListener::onClosed)
            }
            1 -> (target as MrecAdView).run {
                val adUnitId = (view as AdView).adUnitId
                MrecAdView.logEvent(adUnitId, "closed")
                listeners.forEach(AdEventListener::onClosed)
            }
            2 -> (view as MediationNativeListener).onAdClosed(target as AbstractAdViewAdapter)
            else -> super.onAdClosed()
        }
    }

    /**
     * Kind 3 handles only load failures, passing the converted error and the label to zzdvy. Its
     * other events fall through to AdListener's defaults.
     */
    override fun onAdFailedToLoad(error: LoadAdError) {
        when (kind) {
            0 -> (target as BannerAdView2).run {
                val adUnitId = (view as AdView).adUnitId
                BannerAdView2.logEvent(adUnitId, "load_error")
                listeners.forEach { it.onError(error) }
            }
            1 -> (target as MrecAdView).run {
                val adUnitId = (view as AdView).adUnitId
                MrecAdView.logEvent(adUnitId, "load_error")
                listeners.forEach { it.onError(error) }
            }
            2 -> (view as MediationNativeListener).onAdFailedToLoad(
                target as AbstractAdViewAdapter, error
            )
            else -> (view as zzdvy).d(zzdvy.c(error), target as String)
        }
    }

    override fun onAdImpression() {
        when (kind) {
            0 -> (target as BannerAdView2).run {
                val adUnitId = (view as AdView).adUnitId
                BannerAdView2.logEvent(adUnitId, "impression")
                listeners.forEach(AdEventListener::onImpression)
            }
            1 -> (target as MrecAdView).run {
                val adUnitId = (view as AdView).adUnitId
                MrecAdView.logEvent(adUnitId, "impression")
                listeners.forEach(AdEventListener::onImpression)
            }
            2 -> (view as MediationNativeListener).onAdImpression(target as AbstractAdViewAdapter)
            else -> super.onAdImpression()
        }
    }

    override fun onAdLoaded() {
        when (kind) {
            0 -> (target as BannerAdView2).run {
                val adUnitId = (view as AdView).adUnitId
                BannerAdView2.logEvent(adUnitId, "loaded")
                listeners.forEach(AdEventListener::onLoaded)
            }
            1 -> (target as MrecAdView).run {
                val adUnitId = (view as AdView).adUnitId
                MrecAdView.logEvent(adUnitId, "loaded")
                listeners.forEach(AdEventListener::onLoaded)
            }
            // Native loads are reported through zza
            2 -> {}
            else -> super.onAdLoaded()
        }
    }

    /**
     * Banner and MREC opens are neither logged nor passed to listeners.
     */
    override fun onAdOpened() {
        when (kind) {
            0, 1 -> {}
            2 -> (view as MediationNativeListener).onAdOpened(target as AbstractAdViewAdapter)
            else -> super.onAdOpened()
        }
    }

    /**
     * The ad's assets are copied into a mapper, which is then reported to the mediation listener
     * as the loaded ad.
     */
    override fun zza(nativeAd: UnifiedNativeAd) {
        val mapper: UnifiedNativeAdMapper = com.google.ads.mediation.a_2().apply {
            headline = nativeAd.zzh()
            images = nativeAd.zzk()
            body = nativeAd.zzf()
            icon = nativeAd.zzb()
            callToAction = nativeAd.zzg()
            advertiser = nativeAd.zze()
            starRating = nativeAd.zzc()
            store = nativeAd.zzj()
            price = nativeAd.zzi()
            zzd(nativeAd.zzd())
            overrideImpressionRecording = true
            overrideClickHandling = true
            zze(nativeAd.zza())
        }
        (view as MediationNativeListener).onAdLoaded(target as AbstractAdViewAdapter, mapper)
    }

    override fun zzb(nativeAd: zzbhi, assetName: String) {
        (view as MediationNativeListener).zze(target as AbstractAdViewAdapter, nativeAd, assetName)
    }

    override fun zzc(nativeAd: zzbhi) {
        (view as MediationNativeListener).zzd(target as AbstractAdViewAdapter, nativeAd)
    }
}
