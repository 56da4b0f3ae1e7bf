/*
 * Global layout listener that acts according to kind. Kinds 0 and 1 remove themselves from the
 * image view's tree observer on their first callback, for a card holder or an SslChoiceListener.
 * Kind 2 keeps a cascading popup's windows in step with their anchor, and any other kind does the
 * same for a single popup. ViewHolderFactory creates kinds 0 and 1 and stores them in the holders'
 * globalLayoutListener fields.
 */
package inapp.view;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

import menu.CascadingPopup;
import menu.PopupInfo;
import menu.SinglePopup;

public final class LayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    /**
     * Its type must match kind, or the first callback fails with ClassCastException.
     */
    public final Object target;

    public LayoutWatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onGlobalLayout() {
        switch (kind) {
            // Detaching on the first layout pass makes kinds 0 and 1 one-shot callbacks.
            case 0:
                ((CardViewHolder) target).imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                return;
            case 1:
                ((SslChoiceListener) target).imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                return;
            case 2:
                // Keep the popups shown while their anchor is visible, otherwise dismiss them.
                CascadingPopup popupMenu = (CascadingPopup) target;
                ArrayList arrayList = popupMenu.popups;
                // Nothing to do when the menu is not showing or has no windows.
                if (popupMenu.isShowing() && arrayList.size() > 0) {
                    // Modal popups are left as they are; only the first window is checked for
                    // this.
                    if (((PopupInfo) arrayList.get(0)).window.isModal()) {
                        return;
                    }
                    View view = popupMenu.anchorView;
                    // Calling show on each open window updates its position after the anchor has
                    // moved or resized.
                    if (view != null && view.isShown()) {
                        int size = arrayList.size();
                        for (int i2 = 0; i2 < size; i2++) {
                            ((PopupInfo) arrayList.get(i2)).window.show();
                        }
                        return;
                    }
                    // When the anchor is missing or hidden, the whole cascade is dismissed.
                    popupMenu.dismiss();
                    return;
                }
                return;
            default:
                // Reached for kind 3 and any other value not handled above.
                SinglePopup popupMenuItem = (SinglePopup) target;
                if (popupMenuItem.isShowing()) {
                    if (popupMenuItem.popup.isModal()) {
                        return;
                    }
                    View view = popupMenuItem.anchorView;
                    if (view != null && view.isShown()) {
                        popupMenuItem.popup.show();
                        return;
                    }
                    popupMenuItem.dismiss();
                }
        }
    }
}
