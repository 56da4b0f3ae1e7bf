package app.util2

import com.yandex.div.histogram.DefaultTaskExecutor
import com.yandex.div.internal.util.UiThreadHandler

/**
 * Runs [callback] directly (kind 0), through [DefaultTaskExecutor] (kind 1)
 * or through [UiThreadHandler] (any other kind).
 */
class CallbackRunnable(
    val kind: Int,
    val callback: () -> Unit,
) : Runnable {

    override fun run() {
        when (kind) {
            // Runs on whichever thread calls run().
            0 -> callback()
            1 -> DefaultTaskExecutor.a(callback)
            else -> UiThreadHandler.a(callback)
        }
    }
}
