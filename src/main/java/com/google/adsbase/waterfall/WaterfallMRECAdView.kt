/*
 * Same pager-of-ad-containers logic as the banner container, inflated from the MREC container
 * layout. The DelayedAction steps to the next page every 5000 ms while it runs. prepareAd stops
 * rotation, prepares each child, detaches the adapter, clears both lists and hides the pager, in
 * that order. load reaches every child, and a page selection loads the child shown on it.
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

class WaterfallMRECAdView(context: Context, attrs: AttributeSet?) :
    AdContainerView(context, attrs, 0) {
    val pager: ViewPager
    val adViews: MutableList<AdContainerView> = mutableListOf()
    val cachedAdViews: MutableList<WaterfallSlot> = mutableListOf()
    val rotationTimer: DelayedAction

    /**
     * Does nothing; all ad work goes through the children.
     */
    override fun requestAd() {}

    override fun prepareAd() {
        // Stopped before teardown so that a tick cannot move pages mid-clear.
        rotationTimer.cancel()
        for (adView in adViews) {
            adView.prepareAd()
        }
        // Once the adapter is null, ticks see a count of 0 and skip paging.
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
        inflater.inflate(R.layout.waterfall_mrec_container_view, this)
        // Throws through !! if the layout lacks a view with this id.
        pager = findViewById(R.id.pager)!!
        pager.visibility = GONE
        // Moves the pager on to the next cached ad view.
        rotationTimer = DelayedAction(5000L) {
            val pages = pager.adapter?.count ?: 0
            if (pages > 0) {
                // Wraps round with a modulo, e.g. page 4 of 5 goes back to 0; the switch is not
                // animated.
                pager.setCurrentItem((pager.currentItem + 1) % pages, false)
            }
        }
        // Retains up to 100 pages on either side, so children keep their loaded ads instead of
        // being rebuilt.
        pager.offscreenPageLimit = 100
        pager.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // Positions outside the pages are skipped by getOrNull rather than throwing.
                ((pager.adapter as ViewListPagerAdapter?)?.getVisibleViews()?.getOrNull(position) as AdContainerView?)?.load()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }
}
