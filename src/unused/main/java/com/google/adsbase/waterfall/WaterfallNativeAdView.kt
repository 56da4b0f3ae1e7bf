/*
 * Native ad container that adds one hidden ListenerFrameLayout child, wired to an
 * AdEventDispatcher, on construction. The child uses this container's createChildLayoutParams, and
 * two AdSlot fields are created alongside it.
 */
package com.google.adsbase.waterfall

import adslot.AdSlot
import adview.NativeAdContainerView
import android.content.Context
import android.util.AttributeSet
import app.ads2.AdEventDispatcher
import app.ads.view.ListenerFrameLayout

internal class WaterfallNativeAdView(context: Context, attrs: AttributeSet?) :
    NativeAdContainerView(context, attrs, 0) {
    val primarySlot = AdSlot()
    val secondarySlot = AdSlot()

    init {
        val nativeAdView = ListenerFrameLayout(context)
        nativeAdView.visibility = GONE
        nativeAdView.addListener(AdEventDispatcher(2, this, nativeAdView))
        addView(nativeAdView, createChildLayoutParams())
    }
}
