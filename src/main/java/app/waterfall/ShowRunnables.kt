/*
 * Runnables that reveal a loaded waterfall ad, one for banners and one for MRECs. Each accepts its
 * two views in either argument order and makes the ad and its pager visible.
 */
package app.waterfall

import android.view.View
import androidx.viewpager.widget.ViewPager
import app.ads.view.AdContainerView
import com.google.adsbase.waterfall.WaterfallBannerAdView
import com.google.adsbase.waterfall.WaterfallMRECAdView

/**
 * Shows an ad that loaded in its waterfall: the ad becomes a page of the waterfall's pager.
 */
private fun showPage(ad: AdContainerView, pager: ViewPager) {
    ad.visibility = View.VISIBLE
    // The pager is shown as well, in case it was hidden before any ad loaded.
    pager.visibility = View.VISIBLE
    // Telling the adapter its data changed lets the pager re-lay its pages now that this ad is
    // visible.
    pager.adapter?.notifyDataSetChanged()
}

class BannerShowRunnable(val ad: AdContainerView, val banner: WaterfallBannerAdView) : Runnable {
    constructor(banner: WaterfallBannerAdView, ad: AdContainerView) : this(ad, banner)

    override fun run() = showPage(ad, banner.pager)
}

class MrecShowRunnable(val ad: AdContainerView, val mrec: WaterfallMRECAdView) : Runnable {
    constructor(mrec: WaterfallMRECAdView, ad: AdContainerView) : this(ad, mrec)

    override fun run() = showPage(ad, mrec.pager)
}
