/*
 * Runs an action chosen by the integer type code on one captured object, casting it to the class
 * that case expects. Codes 4 and 5 prepare ad views, 7 dismisses a dialog, and 8 logs a close
 * event and notifies every listener. Any other code returns the captured value unchanged.
 */
package app.serialization


import com.google.adsbase.waterfall.WaterfallMRECAdView

import ads2.InterstitialAdapter
import app.ads.banner.BannerController

/** Runs one of several small actions, chosen by [type], on the [captured] value. */
class ActionRunner(val type: Int, val captured: Any?) : () -> Any? {
    override fun invoke() : Any? {
        @Suppress("UNCHECKED_CAST")
        return when(type) {
            4 -> {captured as app.dialog.FreeAdsDialog
                (captured.binding.target as WaterfallMRECAdView).prepareAd()
            }
            5 -> {captured as BannerController
                val adView = captured.binding
                // The banner root is detached only while it has a parent, so a view not currently
                // attached is never passed to removeViewImmediate.
                if(adView.root.parent != null)
                    captured.activity.windowManager.removeViewImmediate(adView.root)
                adView.banner.prepareAd()
            }
            7 -> {captured as ui.dialog.RateDialog
                captured.dismiss()
            }
            8 -> {captured as InterstitialAdapter
                captured.logMaxEvent("closed")
                captured.listeners.forEach { eventListener -> eventListener.onClosed() }
            }
            else -> captured
        }
    }
}
