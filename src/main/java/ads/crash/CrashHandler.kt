/*
 * Logs a crash, then passes it to the handler that was the default when this object was first
 * used, so the usual crash handling still follows.
 */
package ads.crash

import android.util.Log

/**
 * Installed outside debug mode: logs an uncaught exception, then hands it on to the handler that
 * was the default before.
 */
object CrashHandler : Thread.UncaughtExceptionHandler {
    /**
     * Null when no default handler existed, and then logging is all that happens.
     */
    private val previous: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Log.e("CrashHandler", "Uncaught exception in " + thread.name, throwable)
        previous?.uncaughtException(thread, throwable)
    }
}
