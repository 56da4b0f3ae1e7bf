package app.util2

import android.os.Handler
import android.os.Looper

/**
 * A Handler on the main looper, made when the object is first used, shared by every caller.
 */
object UiThread {
    val handler = Handler(Looper.getMainLooper())

    /**
     * Runs [runnable] later on the main thread, after the caller has returned.
     */
    fun runOnMain(runnable: Runnable) {
        handler.post(runnable)
    }
}
