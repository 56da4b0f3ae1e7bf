/*
 * Counts title taps in DebugManager's shared counters; on the fifth quick tap it flips the
 * debug-mode flag, stores it and dispatches a notice.
 */
package titleui

import android.view.View
import app.core.DebugManager
import app.tasks.DispatchRunnable

/**
 * Five taps on the title, each within a second of the one before, switch debug mode on or off.
 */
class TitleClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        val now = System.currentTimeMillis()
        // A gap of more than 1000 ms restarts the count at 1: taps at 0, 900 and 2100 ms give
        // counts 1, 2, 1.
        DebugManager.debugCount = if (now - DebugManager.lastChecked <= 1000L) DebugManager.debugCount + 1 else 1
        DebugManager.lastChecked = now
        if (DebugManager.debugCount < 5) return
        // Resetting the count means the next toggle needs five new taps.
        DebugManager.debugCount = 0
        val debugMode = !DebugManager.INSTANCE.isDebugMode()
        DebugManager.INSTANCE.preferences.edit().putBoolean("debug_mode", debugMode).apply()
        DispatchRunnable(10, "debug_mode $debugMode").run()
    }
}
