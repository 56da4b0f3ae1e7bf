/*
 * Runnable whose work is picked by taskId: 0 tries to show an ad over the current activity, and 1
 * only removes the overlay.
 */
package app.ads;

import app.core.ActivityTracker;

public final class DelayedTask implements Runnable {
    public final int taskId;

    public DelayedTask(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public final void run() {
        // Ids other than 0 and 1 match no case and do nothing.
        switch (this.taskId) {
            case 0: {
                // When the ad shows, the overlay stays and the show time is recorded; when it does
                // not, the overlay is removed so the user is not left behind a blank screen.
                if (OverlayManager.tracker.showAd(ActivityTracker.currentActivity)) {
                    OverlayManager.markShown();
                    return;
                }
                OverlayManager.removeOverlay();
                return;
            }
            case 1: {
                OverlayManager.removeOverlay();
                return;
            }
        }
    }
}
