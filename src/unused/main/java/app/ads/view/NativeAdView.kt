/*
 * Frame layout that shows a native ad from a NativeAdLoader bound to its placement id.
 * setPlacementId replaces the loader when the id changes, and window attachment decides when
 * loading happens: attaching reconnects nativeListener and loads, while detaching destroys any
 * cached ad and disconnects the listener.
 */
package app.ads.view

import android.content.Context
import app.ads.AdEventDispatcher
import app.ads2.NativeAdCallback
import app.ads2.NativeAdLoader
import app.serialization.ResultMapper

abstract class NativeAdView(context: Context) : ListenerFrameLayout(context, null, 0) {
    var adHolder: NativeAdLoader? = null
    var isAttached = false
    val nativeListener = AdEventDispatcher(4, this)

    abstract fun setLayout(layoutId: Int)

    fun setPlacementId(id: String) {
        // The old loader's ad is destroyed and its listener removed before a new loader is made,
        // so the old loader no longer reports here.
        if (adHolder?.placementId != id) {
            adHolder?.nativeAd?.destroy() //destroy旧广告
            adHolder?.nativeAd = null
            adHolder?.removeListener(nativeListener)
            adHolder = NativeAdLoader(context, id)
            adHolder?.addListener(nativeListener)
        }
        if (isAttached) loadNativeAd()
    }

    fun loadNativeAd() {
        adHolder?.let { holder ->
            val mediaListener = ResultMapper(5, this)
            // 有缓存则复用，否则使用 adHolder 加载广告
            if (holder.nativeAd != null) {
                // A cached ad is handed over once and then cleared, so the next load requests a
                // new one.
                mediaListener(holder.nativeAd!!)
                holder.nativeAd = null
            } else {
                holder.requestAd()
                holder.addListener(NativeAdCallback(0, mediaListener, holder))
            }
        }
    }

    /////////////////
    // 生命周期
    /////////////////
    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isAttached = true
        // Detaching removed nativeListener, so reattaching adds it back.
        adHolder?.addListener(nativeListener)
        loadNativeAd()
    }

    final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isAttached = false
        adHolder?.let { holder ->
            holder.nativeAd?.destroy()
            holder.nativeAd = null
        }
        adHolder?.removeListener(nativeListener)
    }
}
