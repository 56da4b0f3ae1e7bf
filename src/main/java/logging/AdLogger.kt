package logging

import android.util.Log
import app.core.DebugManager

/**
 * Writes a debug line, in debug mode only.
 */
object AdLogger {
    fun log(tag: String, message: String) {
        if (DebugManager.INSTANCE.isDebugMode()) Log.d(tag, message)
    }
}
