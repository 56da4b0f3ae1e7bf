package app.ads2

import app.ads.view.AdContainerView
import com.google.ads.mediation.AbstractAdViewAdapter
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
    /**
     * target holds the container, adapter or label, and view holds the AdView,
     * MediationNativeListener or zzdvy, matching kind.
     */
    val view: Any

    constructor(owner: AdContainerView, adView: AdView, kind: Int) : super() {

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
            2 -> (view as MediationNativeListener).onAdClicked(target as AbstractAdViewAdapter)
            else -> super.onAdClicked()
            2 -> (view as MediationNativeListener).onAdClosed(target as AbstractAdViewAdapter)
            else -> super.onAdClosed()
            2 -> (view as MediationNativeListener).onAdFailedToLoad(
                target as AbstractAdViewAdapter, error
            )
            else -> (view as zzdvy).d(zzdvy.c(error), target as String)
            2 -> (view as MediationNativeListener).onAdImpression(target as AbstractAdViewAdapter)
            else -> super.onAdImpression()
            // Native loads are reported through zza
            2 -> {}
            else -> super.onAdLoaded()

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
