package app.ads

import android.view.WindowManager
import app.ads.view.AdEventListener
import app.ads.OverlayManager

class AdVisibilityListener : AdEventListener() {
    override fun onAdVisible() {
        // Every event removes the overlay; only shown also marks it.
        OverlayManager.removeOverlay()
    }

    override fun onAdShown() {
        OverlayManager.removeOverlay()
        OverlayManager.markShown()
    }

    override fun onAdFailed(error: Any) {
        OverlayManager.removeOverlay()
        // Failure and hide cancel the timer; visible and shown leave it running.
        OverlayManager.timer.cancel()
    }

    override fun onAdHidden() {
        val params: WindowManager.LayoutParams? = OverlayManager.windowParams
        OverlayManager.timer
            .cancel()
    }
}
