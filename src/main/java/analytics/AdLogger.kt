/*
 * Builds analytics events for FirebaseInitializer. Ad events go out as event_ad with network,
 * format, unit_id and event_value. Clicks go as event_click with just the name, and logEvent sends
 * an event with no parameters.
 */
package analytics

import android.os.Bundle
import app.core.FirebaseInitializer

/**
 * Reports ad and click events to analytics.
 */
object AdLogger {
    /**
     * One event of an ad, e.g. network "admob", adType "banner", event "loaded".
     */
    fun log(network: String, adType: String, adUnitId: String?, event: String) {
        FirebaseInitializer.logEvent(Bundle().apply {
            putString("network", network)
            putString("format", adType)
            // A null unit id is put into the bundle as null rather than being left out.
            putString("unit_id", adUnitId)
            putString("event_value", event)
        }, "event_ad")
    }

    fun logClick(name: String) {
        FirebaseInitializer.logEvent(Bundle().apply { putString("event_value", name) }, "event_click")
    }

    fun logEvent(name: String) {
        FirebaseInitializer.logEvent(null, name)
    }
}
