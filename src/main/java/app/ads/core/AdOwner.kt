/*
 * Holds the placement id and listener list of a full-screen ad. Adapters pass placementId to their
 * SDK when requesting, and loop over listeners for every event they report.
 */
package app.ads.core

import app.ads.view.AdEventListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Base of the full-screen ads: the placement (ad unit or slot) id and the listeners that hear its
 * events.
 */
abstract class AdOwner(val placementId: String) {
    /**
     * A copy-on-write list, so listeners may be added while an event is dispatched.
     */
    val listeners = CopyOnWriteArrayList<AdEventListener>()

    /**
     * A listener already present is not added again.
     */
    fun addListener(listener: AdEventListener) {
        // The contains check keeps a listener from hearing each event twice.
        if (!listeners.contains(listener)) listeners.add(listener)
    }
}
