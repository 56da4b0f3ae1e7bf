package app.ads

import app.ads.view.AdEventListener

class AdVisibilityListener : AdEventListener() {
    override fun onImpression() {
        // Impression, close and error remove the overlay; only closed also marks it.
        OverlayManager.removeOverlay()
    }

    override fun onClosed() {
        OverlayManager.removeOverlay()
        OverlayManager.markShown()
    }

    override fun onError(error: Any) {
        OverlayManager.removeOverlay()
        // Failure cancels the timer and a load runs it at once; impression and close leave it
        // running.
        OverlayManager.timer.cancel()
    }

    override fun onLoaded() {
        OverlayManager.timer.flush()
    }
}
