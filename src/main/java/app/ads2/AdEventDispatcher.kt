package app.ads2

import android.view.View
import ads.AdEventListener
import app.serialization.ResultMapper
import com.google.adsbase.waterfall.WaterfallNativeAdView
import adgroup.AdController
import adgroup.AdSlot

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

            1 -> {
                val slot = target as AdSlot
                slot.apply {
                    // A stale error from an earlier failed attempt is cleared, so the slot reads
                    // as loaded and not failed.
                    error = null
                    isLoaded = true
                }

                (source as AdController).listeners.forEach {
                    it.onAdLoaded()
                }
            }

            else -> {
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
            0 -> {
                (target as ResultMapper).invoke(null)
                (source as NativeAdLoader).removeListener(this)
            }

            1 -> {
                (target as AdSlot).reportError(error)
                val slots = (source as AdController).slots
                // Failure is reported only once every slot has finished.
                val isFinished = slots.all { (it as AdSlot).isFinished() }
                if (!isFinished) return
                (source as AdController).listeners.forEach {
                    // The message is every slot's string form joined together, not just the
                    // failing slot's error.
                    it.onAdFailed(slots.joinToString())
                }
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
                        it.onAdFailed("$primary $secondary")
                    }
                }
            }
        }
    }

    /**
     * Clicks are forwarded only for type 1. Every other type ignores them.
     */
    override fun onAdClicked() {
        when (type) {
            1 -> {
                (source as AdController).listeners.forEach {
                    it.onAdClicked()
                }
            }
        }
    }

    override fun onAdDismissed() {
        when (type) {
            1 -> {
                val slot = target as AdSlot
                // After a dismissal the slot counts as neither loaded nor failed until it loads
                // again.
                slot.error = null
                slot.isLoaded = false
                (source as AdController).listeners.forEach {
                    it.onAdDismissed()
                }
            }
        }
    }

    override fun onAdImpression() {
        when (type) {
            1 -> {
                (source as AdController).listeners.forEach {
                    it.onAdImpression()
                }
            }
        }
    }

    override fun onAdShown() {
        when (type) {
            1 -> {
                (source as AdController).listeners.forEach {
                    it.onAdShown()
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
