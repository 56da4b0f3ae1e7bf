package app.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.ads.view.AdContainerView
import app.ads.view.AdEventListener
import app.ads.view.RewardedAdBase
import app.core.AdShowSession
import app.tasks.ActionRunnable
import app.util2.UiThread
import app.waterfall.BannerShowRunnable
import app.waterfall.MrecShowRunnable
import app.waterfall.WaterfallAdGroup
import app.waterfall.WaterfallSlot
import com.google.adsbase.waterfall.WaterfallBannerAdView
import com.google.adsbase.waterfall.WaterfallMRECAdView
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.w_2

/**
 * Fields change meaning with kind: 0 session, 1 banner, 2 MREC, 3 a slot inside a group.
 */
class WaterfallEventDispatcher(
    val banner: Any,
    val owner: Any,
    val tracker: Any,
    val kind: Int
) : AdEventListener() {

    override fun onAdFailed(error: Any) {
        when (kind) {
            0 -> {
                // The listener detaches itself on both failure and hide, so either event ends it.
                SslChoiceListener.instance.removeListener(this)
                (owner as AdShowSession).flush()
            }
            1 -> {
                (tracker as WaterfallSlot).fail(error)
                val view = banner as WaterfallBannerAdView
                // Only report a failure once every slot has finished.
                for (cache in view.cachedAdViews) {
                    if (!(cache as WaterfallSlot).isFinished()) return
                }
                for (l in view.listeners) {
                    // Listeners get every slot joined into one string, not just this error.
                    l.onAdFailed(view.cachedAdViews.joinToString())
                }
            }
            2 -> {
                (tracker as WaterfallSlot).fail(error)
                val view = banner as WaterfallMRECAdView
                // Same all-slots-finished rule as the banner branch.
                for (cache in view.cachedAdViews) {
                    if (!(cache as WaterfallSlot).isFinished()) return
                }
                for (l in view.listeners) {
                    l.onAdFailed(view.cachedAdViews.joinToString())
                }
            }
            else -> {
                val bc = banner as WaterfallSlot
                bc.fail(error)
                val adSet = owner as WaterfallAdGroup
                for (cache in adSet.slots) {
                    if (!(cache as WaterfallSlot).isFinished()) return
                }
                // A CopyOnWriteArrayList is iterated over a snapshot, so listeners may add or
                // remove themselves while being notified.
                for (l in adSet.listenerList as CopyOnWriteArrayList<AdEventListener>) {
                    l.onAdFailed(adSet.slots.joinToString())
                }
            }
        }
    }

    override fun onAdVisible() {
        when (kind) {
            1 -> {
                val slot = tracker as WaterfallSlot
                // Success marks the slot loaded and clears its error before the swap is posted.
                slot.loaded = true
                slot.error = null
                // The view swap goes to the main thread while listeners are told right away,
                // possibly before it runs.
                UiThread.runOnMain(BannerShowRunnable(owner as AdContainerView, banner as WaterfallBannerAdView))
                val i = WaterfallBannerAdView.DEFAULT_INDEX
                for (l in (banner as WaterfallBannerAdView).listeners) {
                    l.onAdVisible()
                }
            }
            2 -> {
                val slot = tracker as WaterfallSlot
                slot.loaded = true
                slot.error = null
                UiThread.runOnMain(MrecShowRunnable(owner as AdContainerView, banner as WaterfallMRECAdView))
                val i = WaterfallMRECAdView.DEFAULT_INDEX
                for (l in (banner as WaterfallMRECAdView).listeners) {
                    l.onAdVisible()
                }
            }
            3 -> {
                for (l in (owner as WaterfallAdGroup).listenerList as CopyOnWriteArrayList<AdEventListener>) {
                    l.onAdVisible()
                }
            }
        }
    }

    override fun onAdHidden() {
        when (kind) {
            0 -> {
                SslChoiceListener.instance.removeListener(this)
                // Posted to the main looper with action 3 after this listener is removed.
                Handler(Looper.getMainLooper()).post(ActionRunnable(banner as w_2, owner as AdShowSession, tracker as Activity, 3))
            }
            1 -> {
                val v = banner as WaterfallBannerAdView
                // Arguments are in the opposite order from the onAdVisible call.
                UiThread.runOnMain(BannerShowRunnable(v, owner as AdContainerView))
                v.rotationTimer.restart()
                for (l in v.listeners) {
                    l.onAdHidden()
                }
            }
            2 -> {
                val v = banner as WaterfallMRECAdView
                UiThread.runOnMain(MrecShowRunnable(v, owner as AdContainerView))
                v.rotationTimer.restart()
                for (l in v.listeners) {
                    l.onAdHidden()
                }
            }
            else -> {
                val bc = banner as WaterfallSlot
                // In the group case a hide marks the slot loaded and error-free.
                bc.loaded = true
                bc.error = null
                for (l in (owner as WaterfallAdGroup).listenerList as CopyOnWriteArrayList<AdEventListener>) {
                    l.onAdHidden()
                }
            }
        }
    }

    override fun onAdShown() {
        when (kind) {
            // Only kind 3 reacts to shown, cleared and clicked.
            3 -> {
                for (l in (owner as WaterfallAdGroup).listenerList as CopyOnWriteArrayList<AdEventListener>) {
                    l.onAdShown()
                }
                (tracker as RewardedAdBase).loadNext()
            }
        }
    }

    override fun onAdCleared() {
        when (kind) {
            3 -> {
                for (l in (owner as WaterfallAdGroup).listenerList as CopyOnWriteArrayList<AdEventListener>) {
                    l.onAdCleared()
                }
            }
        }
    }

    override fun onAdClicked() {
        when (kind) {
            3 -> {
                val bc = banner as WaterfallSlot
                // A click clears both error and loaded, so the slot no longer counts as loaded.
                bc.error = null
                bc.loaded = false
                for (l in (owner as WaterfallAdGroup).listenerList as CopyOnWriteArrayList<AdEventListener>) {
                    l.onAdClicked()
                }
            }
        }
    }
}
