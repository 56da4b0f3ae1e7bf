/*
 * Shows child ad containers as pages of a ViewPager that starts hidden (GONE), and rotates to the
 * next page on each 5000 ms tick of its DelayedAction. prepareAd tears down in a fixed order: stop
 * rotation, let each child prepare, detach the adapter, empty both lists, then hide the pager.
 * load is forwarded to every child in adViews, and selecting a page loads the child on that page
 * again.
 */
package com.google.adsbase.waterfall

import app.ads.view.AdContainerView
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.viewpager.widget.ViewPager
import app.core.DelayedAction
import app.waterfall.WaterfallSlot
import viewpager.ViewListPagerAdapter

class WaterfallBannerAdView(context: Context, attrs: AttributeSet?) :
    AdContainerView(context, attrs, 0) {
    val pager: ViewPager
    val adViews: MutableList<AdContainerView> = mutableListOf()
    val cachedAdViews: MutableList<WaterfallSlot> = mutableListOf()
    val rotationTimer: DelayedAction

    /**
     * Empty: this container requests nothing itself and works only through its children.
     */
    override fun requestAd() {}

    override fun prepareAd() {
        // Cancelled first so that no rotation tick fires while pages are being torn down.
        rotationTimer.cancel()
        for (adView in adViews) {
            adView.prepareAd()
        }
        // With the adapter gone, any later tick counts 0 pages and does nothing.
        pager.adapter = null
        cachedAdViews.clear()
        adViews.clear()
        pager.visibility = GONE
    }

    override fun load() {
        for (adView in adViews) {
            adView.load()
        }
    }

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.waterfall_banner_container_view, this)
        pager = findViewById(R.id.pager)!!
        pager.visibility = GONE
        // Moves the pager on to the next cached ad view.
        rotationTimer = DelayedAction(5000L) {
            val pages = pager.adapter?.count ?: 0
            if (pages > 0) {
                // Wraps to the first page after the last, e.g. page 2 of 3 moves to 0, with no
                // smooth scroll.
                pager.setCurrentItem((pager.currentItem + 1) % pages, false)
            }
        }
        // Keeps up to 100 pages on each side of the current one alive, so ad views scrolled away
        // are not destroyed and rebuilt.
        pager.offscreenPageLimit = 100
        pager.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // getOrNull ignores positions outside the pages, such as after prepareAd has
                // cleared them.
                ((pager.adapter as ViewListPagerAdapter?)?.getVisibleViews()?.getOrNull(position) as AdContainerView?)?.load()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }
}
