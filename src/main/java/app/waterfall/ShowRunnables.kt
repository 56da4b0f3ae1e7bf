package app.waterfall

import android.view.View
import app.ads.view.AdContainerView
import com.google.adsbase.waterfall.WaterfallBannerAdView
import com.google.adsbase.waterfall.WaterfallMRECAdView

/**
 * Shows an ad that loaded in its banner waterfall: the ad becomes a page of the pager.
 */
class BannerShowRunnable(val ad: AdContainerView, val banner: WaterfallBannerAdView) : Runnable {
    constructor(banner: WaterfallBannerAdView, ad: AdContainerView) : this(ad, banner)

    override fun run() {
        ad.visibility = View.VISIBLE
        banner.pager.visibility = View.VISIBLE
        banner.pager.adapter?.notifyDataSetChanged()
    }
}

/**
 * Shows an ad that loaded in its MREC waterfall: the ad becomes a page of the pager.
 */
class MrecShowRunnable(val ad: AdContainerView, val mrec: WaterfallMRECAdView) : Runnable {
    constructor(mrec: WaterfallMRECAdView, ad: AdContainerView) : this(ad, mrec)

    override fun run() {
        ad.visibility = View.VISIBLE
        mrec.pager.visibility = View.VISIBLE
        mrec.pager.adapter?.notifyDataSetChanged()
    }
}
