/*
 * Yandex banners and MRECs share one implementation. The kind chosen at construction picks the log
 * format and the AdBridge kind, and the public three-argument constructor always makes a banner.
 * The caller supplies the BannerAdView: requestAd attaches the event bridge and starts a load, and
 * prepareAd destroys the view.
 */
package ads.yandex

import ads.listener.AdBridge
import analytics.AdLogger
import android.content.Context
import android.util.AttributeSet
import app.ads.view.AdContainerView
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest

/**
 * A Yandex banner; its events go through AdBridge of [kind] (24 banner, 25 MREC).
 */
open class YandexBannerAdView internal constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    private val kind: Int
) : AdContainerView(context, attrs, defStyleAttr) {
    var unitId: String? = null
    var adView: BannerAdView? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 24)

    override fun prepareAd() {
        adView?.destroy()
    }

    /**
     * adView must be set first, or this throws.
     */
    override fun requestAd() {
        val ad = adView!!
        // The bridge is attached again on every request, carrying the unitId current at that
        // moment.
        ad.setBannerAdEventListener(AdBridge(kind, this, unitId))
        // Any kind other than 24 logs as an MREC, e.g. 25 from YandexMrecAdView.
        if (kind == 24) logEvent(unitId, "request") else YandexMrecAdView.logEvent(unitId, "request")
        ad.loadAd(AdRequest.Builder().build())
    }

    companion object {
        fun logEvent(adUnitId: String?, event: String) {
            AdLogger.log("yandex", "banner", adUnitId, event)
        }
    }
}

class YandexMrecAdView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    YandexBannerAdView(context, attrs, defStyleAttr, 25) {
    companion object {
        fun logEvent(adUnitId: String?, event: String) {
            AdLogger.log("yandex", "mrec", adUnitId, event)
        }
    }
}
