/*
 * Bridges AppLovin MAX ad-view callbacks to the MaxBannerAdapter that owns the view. Each handled
 * event is first logged through that adapter's companion helpers under the view's ad unit id, then
 * passed to every listener registered on the adapter, in list order. MaxBannerAdapter.requestAd
 * creates one of these per request and attaches it before loading. When the SDK is not
 * initialized, it also calls onAdLoadFailed on this listener directly. Every handler casts owner
 * to MaxBannerAdapter, so any other AdContainerView fails with ClassCastException.
 */
package ads2

import app.ads.view.AdContainerView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView

// Variant 0 logs events as a banner, any other variant as an MREC.
class AdViewListener(
    val owner: AdContainerView,
    val adView: MaxAdView,
    val variant: Int
) : MaxAdViewAdListener {
    /**
     * Both branches run the same steps; only the log helper differs, which sets the format tag
     * written with the "clicked" event.
     */
    override fun onAdClicked(ad: MaxAd) {
        when (variant) {
            0 -> {
                val banner = owner as MaxBannerAdapter
                MaxBannerAdapter.logBannerEvent(adView.adUnitId, "clicked")
                banner.listeners.forEach { it.onClicked() }
            }
            else -> {
                val banner = owner as MaxBannerAdapter
                MaxBannerAdapter.logMrecEvent(adView.adUnitId, "clicked")
                banner.listeners.forEach { it.onClicked() }
            }
        }
    }

    override fun onAdCollapsed(ad: MaxAd) {
    }

    /**
     * Display failures are logged as "show_error" but reach listeners through the same onError
     * call as load failures, so listeners can tell them apart only by the MaxError.
     */
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        when (variant) {
            0 -> {
                val banner = owner as MaxBannerAdapter
                MaxBannerAdapter.logBannerEvent(adView.adUnitId, "show_error")
                banner.listeners.forEach { it.onError(error) }
            }
            else -> {
                val banner = owner as MaxBannerAdapter
                MaxBannerAdapter.logMrecEvent(adView.adUnitId, "show_error")
                banner.listeners.forEach { it.onError(error) }
            }
        }
    }

    /**
     * MAX's displayed callback is what this code treats as an impression.
     */
    override fun onAdDisplayed(ad: MaxAd) {
        when (variant) {
            0 -> {
                val banner = owner as MaxBannerAdapter
                MaxBannerAdapter.logBannerEvent(adView.adUnitId, "impression")
                banner.listeners.forEach { it.onImpression() }
            }
            else -> {
                val banner = owner as MaxBannerAdapter
                MaxBannerAdapter.logMrecEvent(adView.adUnitId, "impression")
                banner.listeners.forEach { it.onImpression() }
            }
        }
    }

    override fun onAdExpanded(ad: MaxAd) {
    }

    override fun onAdHidden(ad: MaxAd) {
        when (variant) {
            0 -> {
                val banner = owner as MaxBannerAdapter
                MaxBannerAdapter.logBannerEvent(adView.adUnitId, "closed")
                banner.listeners.forEach { it.onClosed() }
            }
            else -> {
                val banner = owner as MaxBannerAdapter
                MaxBannerAdapter.logMrecEvent(adView.adUnitId, "closed")
                banner.listeners.forEach { it.onClosed() }
            }
        }
    }

    /**
     * Logs with the adUnitId argument rather than adView.adUnitId; when MaxBannerAdapter reports
     * an uninitialized SDK it passes the view's own id, so both are the same.
     */
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        when (variant) {
            0 -> {
                val banner = owner as MaxBannerAdapter
                MaxBannerAdapter.logBannerEvent(adUnitId, "load_error")
                banner.listeners.forEach { it.onError(error) }
            }
            else -> {
                val banner = owner as MaxBannerAdapter
                MaxBannerAdapter.logMrecEvent(adUnitId, "load_error")
                banner.listeners.forEach { it.onError(error) }
            }
        }
    }

    /**
     * Listeners hear onLoaded only after the "loaded" log entry is written.
     */
    override fun onAdLoaded(ad: MaxAd) {
        when (variant) {
            0 -> {
                val banner = owner as MaxBannerAdapter
                MaxBannerAdapter.logBannerEvent(adView.adUnitId, "loaded")
                banner.listeners.forEach { it.onLoaded() }
            }
            else -> {
                val banner = owner as MaxBannerAdapter
                MaxBannerAdapter.logMrecEvent(adView.adUnitId, "loaded")
                banner.listeners.forEach { it.onLoaded() }
            }
        }
    }
}
