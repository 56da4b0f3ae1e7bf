/*
 * Creates one shared AdController when the class loads, and the static block fills in its listener
 * list and its ad list before any other code can reach the controller.
 */
package app.ads;

import ads.controller.AdController;
import com.google.base.InitProvider;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AppHolder {
    public static final AdController rewardedAds = new AdController(InitProvider.application, "");

    static {
        // A copy-on-write list lets listeners be added or removed while it is being iterated,
        // because each iteration reads a snapshot.
        rewardedAds.listeners = new CopyOnWriteArrayList();
        rewardedAds.ads = new ArrayList();
    }
}
