package com.google.adsbase.waterfall

import app.ads.view.AdContainerView
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.viewpager.widget.ViewPager
import app.core.DelayedAction

internal class WaterfallBannerAdView(context: Context, attrs: AttributeSet?) :
    AdContainerView(context, attrs, 0) {
    private val pager: ViewPager
    private val adViews: MutableList<AdContainerView> = mutableListOf()
    private val cachedAdViews: MutableList<AdContainerView> = mutableListOf()
    private val rotationTimer: DelayedAction

    override fun loadAd() {}

    /**
     * The timer is cancelled first so no further rotation runs while children are prepared, the
     * lists cleared and the pager hidden.
     */
    override fun prepareAd() {
        rotationTimer.cancel()
        for (adView in adViews) {
            adView.prepareAd()
        }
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
        pager = findViewById(R.id.pager)
        pager.visibility = GONE
        // Moves the pager on to the next cached ad view.
        rotationTimer = DelayedAction(5000L) {
            if (cachedAdViews.isNotEmpty()) {
                // Wraps to the first page after the last, e.g. item 2 of 3 moves to 0, with no
                // smooth scroll.
                pager.setCurrentItem((pager.currentItem + 1) % cachedAdViews.size, false)
            }
        }
        // Keeps up to 100 pages on each side attached, so rotating does not destroy and recreate
        // cached ad views.
        pager.offscreenPageLimit = 100
        pager.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // getOrNull ignores positions outside the cache, such as after prepareAd has
                // cleared it.
                cachedAdViews.getOrNull(position)?.load()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }
}
