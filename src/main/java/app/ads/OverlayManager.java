/*
 * Static state for a full-screen view laid over an activity while an ad is pending. The timer is
 * built with 5000 and DelayedTask(0); that task asks tracker to show an ad over
 * ActivityTracker.currentActivity, then either records the show time or removes the overlay. The
 * Back key listener on the view cancels the timer and removes the overlay early. removeOverlay
 * reads activityRef and does nothing unless the view is attached and that activity is still alive.
 */
package app.ads;

import ads.controller.AdController;

import app.core.DelayedAction;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.base.InitProvider;

public abstract class OverlayManager {
    /**
     * Wall-clock time in milliseconds of the last successful show, set by markShown.
     */
    public static long lastShownTime;
    /**
     * Weak, so the overlay does not keep a finished activity alive; removeOverlay returns early
     * when it is null or cleared.
     */
    public static WeakReference activityRef;

    /**
     * Attaches the overlay inside the activity's window, laid out over the whole screen with the
     * status bar hidden.
     */
    public static final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.TYPE_APPLICATION,
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN);
    public static final View overlayView = new View(InitProvider.application);
    public static boolean visible = true;

    public static final long timeoutMillis = 60000;
    public static final AdController tracker;

    static {
        // Sticky immersive mode hides the status and navigation bars, and after a swipe they hide
        // again by themselves.
        windowParams.systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        tracker = new AdController(InitProvider.application, "");
        tracker.listeners = new CopyOnWriteArrayList();
        tracker.ads = new ArrayList();
    }

    public static final DelayedAction timer = new DelayedAction(5000, new DelayedTask(0));


    static {
        // Static initializers run in source order, so tracker has already been assigned by the
        // earlier block.
        tracker.addListener(new AdVisibilityListener());
        overlayView.setOnKeyListener(new BackKeyListener());
    }

    public static void removeOverlay() {
        View view = overlayView;
        // Nothing to remove when the view is not attached or no activity has been recorded.
        if (view.getParent() == null || activityRef == null) {
            return;
        }
        Activity activity = (Activity) activityRef.get();
        if (activity == null) {
            return;
        }
        WindowManager windowManager = activity.getWindowManager();
        if (windowManager == null) {
            return;
        }
        // Detaches the view synchronously rather than on a later pass.
        windowManager.removeViewImmediate(view);
    }

    public static void markShown() {
        lastShownTime = System.currentTimeMillis();
    }
}
