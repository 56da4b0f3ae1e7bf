// Stand-in for Firebase Analytics (not available here): keeps every logged event in [events] so
// that a run can read what the app reported.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {
    class Event(val name: String?, val params: Bundle?)

    /**
     * Keeps any name, null included, while Firebase ignores events with invalid names.
     */
    fun logEvent(name: String?, params: Bundle?) {
        events.add(Event(name, params))
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        val events: MutableList<Event> = ArrayList()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
