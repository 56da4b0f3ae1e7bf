/*
 * Turns ad callbacks into actions on the objects passed in. With type 0 it finishes a single
 * native ad load: the loaded ad, or null on failure, goes to a ResultMapper, and the dispatcher
 * leaves the NativeAdLoader. For other types it keeps a WaterfallNativeAdView's primary slot and a
 * ListenerFrameLayout's visibility in step with load and failure.
 */
package app.ads2

import android.view.View
import app.serialization.ResultMapper
import com.google.adsbase.waterfall.WaterfallNativeAdView

/**
 * Routes ad events by [type]: 0 for a native ad load request, 1 for a slot of an [AdController],
 * anything else for the primary slot of a [WaterfallNativeAdView].
 */
class AdEventDispatcher(
    val type: Int,
    val target: Any,
    val source: Any,
) : AdEventListener() {

    override fun onAdLoaded() {
        when (type) {
            0 -> {
                val loader = source as NativeAdLoader
                // The listener is detached before the ad is handed to the mapper, so this
                // dispatcher hears nothing more from that loader.
                loader.removeListener(this)
                (target as ResultMapper).invoke(loader.nativeAd)
                // The reference is cleared after the handoff, so the loader no longer holds an ad
                // it has already passed on.
                loader.nativeAd = null
            }


            else -> {
                // The slot's error is cleared before it is marked loaded, so a slot that failed
                // earlier does not stay in error once it loads.
                val primary = (target as WaterfallNativeAdView).primarySlot
                primary.apply {
                    error = null
                    isLoaded = true
                }
                (source as ListenerFrameLayout).visibility = View.VISIBLE
            }
        }
    }

    override fun onAdFailed(error: Any) {
        when (type) {
            // Unlike the load path, the mapper runs before the listener is removed, so a mapper
            // that throws leaves this dispatcher attached.
            0 -> {
                (target as ResultMapper).invoke(null)
                (source as NativeAdLoader).removeListener(this)
            }


            else -> {
                (source as ListenerFrameLayout).visibility = View.GONE
                val primary = (target as WaterfallNativeAdView).primarySlot
                val secondary = target.secondarySlot
                primary.reportError(error)
                // Only the primary's error is recorded here. Listeners hear of the failure only
                // once both the primary and secondary are finished.
                if (primary.isFinished() && secondary.isFinished()) {
                    target.listeners.forEach {
                        // The message is the two slots' string forms joined by a space, for
                        // example "A B" when they print as A and B.
                        it.onAdFailed("$primary $secondary")
                    }
                }
            }
            // Here shown is forwarded for type 2 exactly, whereas load and failure treat every
            // type other than 0 and 1 as the waterfall view.
            2 -> {
                (target as WaterfallNativeAdView).listeners.forEach {
                    it.onAdShown()
                }
            }
        }
    }
}
