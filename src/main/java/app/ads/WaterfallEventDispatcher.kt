/*
 * Forwards ad events from waterfall sources to aggregate listeners, and kind decides how banner,
 * owner and tracker are cast. Kinds 1 and 2 serve a banner or MREC waterfall view: tracker is the
 * slot and owner the container, and each load or impression posts a show task to the main thread
 * before fanning out. Kind 3 serves a slot in an AdController group, where banner is the slot and
 * owner the controller. Every error updates its slot first, so the all-finished check sees the
 * latest state.
 */
package app.ads

import ads.controller.AdController
import app.ads.view.AdContainerView
import app.ads.view.AdEventListener
import app.ads.view.RewardedAdBase
import app.util2.UiThread
import app.waterfall.BannerShowRunnable
import app.waterfall.MrecShowRunnable
import app.waterfall.WaterfallSlot
import com.google.adsbase.waterfall.WaterfallBannerAdView
import com.google.adsbase.waterfall.WaterfallMRECAdView

/**
 * Fields change meaning with kind: 1 banner, 2 MREC, 3 a slot inside a group.
 */
class WaterfallEventDispatcher(
    val banner: Any,
    val owner: Any,
    val tracker: Any,
    val kind: Int
) : AdEventListener() {

    override fun onError(error: Any) {
        when (kind) {
            1 -> {
                (tracker as WaterfallSlot).fail(error)
                val view = banner as WaterfallBannerAdView
                // Only report a failure once every slot has finished.
                for (cache in view.cachedAdViews) {
                    // Any pending slot may still load, so a single unfinished slot suppresses the
                    // whole report.
                    if (!cache.isFinished()) return
                }
                for (l in view.listeners) {
                    // Listeners get the cached views joined with commas, not the incoming error.
                    // For example, two slots printing A and B give "A, B".
                    l.onError(view.cachedAdViews.joinToString())
                }
            }
            2 -> {
                (tracker as WaterfallSlot).fail(error)
                val view = banner as WaterfallMRECAdView
                for (cache in view.cachedAdViews) {
                    if (!cache.isFinished()) return
                }
                for (l in view.listeners) {
                    l.onError(view.cachedAdViews.joinToString())
                }
            }
            else -> {
                val bc = banner as WaterfallSlot
                bc.fail(error)
                val adSet = owner as AdController
                // The group case checks the controller's slots, not a view's cache, and also
                // reports the joined slot list.
                for (cache in adSet.slots) {
                    if (!cache.isFinished()) return
                }
                for (l in adSet.listeners) {
                    l.onError(adSet.slots.joinToString())
                }
            }
        }
    }

    override fun onImpression() {
        when (kind) {
            1 -> {
                // An impression marks the slot loaded and error-free, then the banner is shown in
                // the container on the main thread before listeners are told.
                val slot = tracker as WaterfallSlot
                slot.loaded = true
                slot.error = null
                UiThread.runOnMain(BannerShowRunnable(owner as AdContainerView, banner as WaterfallBannerAdView))
                for (l in (banner as WaterfallBannerAdView).listeners) {
                    l.onImpression()
                }
            }
            2 -> {
                val slot = tracker as WaterfallSlot
                slot.loaded = true
                slot.error = null
                UiThread.runOnMain(MrecShowRunnable(owner as AdContainerView, banner as WaterfallMRECAdView))
                for (l in (banner as WaterfallMRECAdView).listeners) {
                    l.onImpression()
                }
            }
            3 -> {
                // A kind 3 impression changes no slot state and only fans out to the controller's
                // listeners.
                for (l in (owner as AdController).listeners) {
                    l.onImpression()
                }
            }
        }
    }

    override fun onLoaded() {
        when (kind) {
            1 -> {
                val v = banner as WaterfallBannerAdView
                // Arguments are in the opposite order from the onImpression call.
                UiThread.runOnMain(BannerShowRunnable(v, owner as AdContainerView))
                // Only a load schedules the rotation timer, not an impression.
                v.rotationTimer.schedule()
                for (l in v.listeners) {
                    l.onLoaded()
                }
            }
            2 -> {
                val v = banner as WaterfallMRECAdView
                UiThread.runOnMain(MrecShowRunnable(v, owner as AdContainerView))
                v.rotationTimer.schedule()
                for (l in v.listeners) {
                    l.onLoaded()
                }
            }
            else -> {
                val bc = banner as WaterfallSlot
                // In the group case a load marks the slot loaded and error-free.
                bc.loaded = true
                bc.error = null
                for (l in (owner as AdController).listeners) {
                    l.onLoaded()
                }
            }
        }
    }

    override fun onClosed() {
        when (kind) {
            // Only kind 3 reacts to closed, click and request.
            3 -> {
                for (l in (owner as AdController).listeners) {
                    l.onClosed()
                }
                (tracker as RewardedAdBase).load()
            }
        }
    }

    override fun onClicked() {
        when (kind) {
            3 -> {
                for (l in (owner as AdController).listeners) {
                    l.onClicked()
                }
            }
        }
    }

    override fun onAdRequest() {
        when (kind) {
            3 -> {
                val bc = banner as WaterfallSlot
                // A request clears both error and loaded, so the slot no longer counts as loaded.
                bc.error = null
                bc.loaded = false
                // Listeners hear of the request only after the slot has been reset.
                for (l in (owner as AdController).listeners) {
                    l.onAdRequest()
                }
            }
        }
    }
}
