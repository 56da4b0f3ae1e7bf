/*
 * Turns off the system's enforced contrast scrim behind the navigation bar of the given window.
 */
package callbacks;

import android.view.Window;

public abstract class WindowUtils {
    public static void disableNavBarContrastEnforcement(Window window) {
        window.setNavigationBarContrastEnforced(false);
    }
}
