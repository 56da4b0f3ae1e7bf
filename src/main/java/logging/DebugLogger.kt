/*
 * Forwards to Log.d only while DebugManager reports debug mode on; otherwise the message is
 * dropped.
 */
package logging

import android.util.Log
import app.core.DebugManager

/**
 * Writes a debug line, in debug mode only.
 */
object DebugLogger {
    fun log(tag: String, message: String) {
        if (DebugManager.INSTANCE.isDebugMode()) Log.d(tag, message)
    }
}
