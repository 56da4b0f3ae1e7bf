/*
 * Shows an overlay ad on a MainActivity. Type 0 first reschedules the free-ads dialog timer, then
 * shows an ad only when the overlay is visible, has ads and its timeout has elapsed. Any other
 * type shows an ad at once.
 */
package ui.ads

import app.ads.OverlayManager
import com.lantetra.pro.MainActivity

class AdRunnable(private val activity: MainActivity, private val type: Int)
    : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                activity.freeAdsDialogTimer.schedule()

                if (OverlayManager.visible) {
                    val tracker = OverlayManager.tracker
                    if (tracker.ads.size > 0) {
                        val lastShown = OverlayManager.lastShownTime
                        val timeout = OverlayManager.timeoutMillis
                        val diff = Math.abs(
                            System.currentTimeMillis() -
                                    lastShown
                        )
                        // markShown runs only when showAd returns true, so a failed show leaves
                        // the last-shown time unchanged.
                        if (diff >= timeout &&
                            tracker.showAd(activity)
                        ) OverlayManager.markShown()
                    }
                }
            }
            else -> {
                OverlayManager.tracker.showAd(activity)
            }
        }
    }
}
