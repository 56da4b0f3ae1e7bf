/*
 * Key listener for the overlay view: releasing Back cancels the pending ad timer and takes the
 * overlay down.
 */
package app.ads;

import android.view.KeyEvent;
import android.view.View;

public final class BackKeyListener implements View.OnKeyListener {
    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            OverlayManager.timer.cancel();
            OverlayManager.removeOverlay();
        }
        // Every key event is reported as handled, including those that are not Back.
        return true;
    }
}
