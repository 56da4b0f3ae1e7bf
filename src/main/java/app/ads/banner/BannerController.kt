/*
 * Inflates the banner layout and sends the waterfall's events to an AdEventDispatcher of kind 0.
 * It also registers an ActionRunner of kind 5 with the activity's lifecycle. configure fills the
 * waterfall from an AdsConfig and rebuilds its pager adapter. start adds the layout to the
 * activity's window manager as an overlay at the bottom, centred.
 */
package app.ads.banner

import android.app.Activity
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import app.ads.AdEventDispatcher
import app.ads.WaterfallEventDispatcher
import app.serialization.ActionRunner
import app.util2.ActivityUtils
import app.waterfall.WaterfallSlot
import bindings.BannerBinding
import com.google.adsbase.tools.AdsConfig
import com.lantetra.pro.R
import viewpager.ViewListPagerAdapter

/**
 * The banner waterfall of an activity, laid over the bottom of its window. It is removed when the
 * activity is destroyed.
 */
class BannerController(val activity: Activity) {
    val binding: BannerBinding

    init {
        val root = LayoutInflater.from(activity).inflate(R.layout.banner_view, null, false) as LinearLayout
        // The !! makes construction fail at once if the layout lacks the banner or badge view.
        binding = BannerBinding(root, root.findViewById(R.id.banner_ad)!!, root.findViewById(R.id.banner_badge)!!)
        binding.banner.addListener(AdEventDispatcher(0, this))
        ActivityUtils.registerLifecycleCallbacks(activity, ActionRunner(5, this))
    }

    /**
     * Fills the waterfall with the banners of [config], each hidden until it loads.
     */
    fun configure(config: AdsConfig) {
        val banner = binding.banner
        banner.prepareAd()
        for (ad in config.createBanner(activity)) {
            val slot = WaterfallSlot().also { it.active = true }
            // Each slot and its ad are inserted at index 0 together, so cachedAdViews and adViews
            // stay aligned and the config's order is reversed: [A, B] becomes [B, A].
            banner.cachedAdViews.add(0, slot)
            // Each ad reports through its own WaterfallEventDispatcher, bound to the waterfall,
            // the ad and its slot.
            ad.addListener(WaterfallEventDispatcher(banner, ad, slot, 1))
            ad.visibility = View.GONE
            banner.adViews.add(0, ad)
        }
        banner.pager.adapter = ViewListPagerAdapter(banner.adViews)
    }

    /**
     * Lays the banner over the activity's window, unless it is there already.
     */
    fun start() {
        // A parent means the overlay was already added; an activity that ActivityUtils reports as
        // not alive gets no overlay.
        if (binding.root.parent != null || !ActivityUtils.isActivityAlive(activity)) return
        // Not focusable and not touch-modal, the overlay takes only touches on itself and leaves
        // focus and all other touches to the activity.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        activity.windowManager.addView(binding.root, params)
    }
}
