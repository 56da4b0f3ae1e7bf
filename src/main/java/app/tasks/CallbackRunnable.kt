/*
 * run ignores kind and always treats target as a CountView.
 */
package app.tasks

import com.google.adsbase.ui.CountView

/**
 * Kind 25: one tick of the ad-free countdown in [target], a CountView. It counts one second down,
 * then runs [callback] at zero or waits for the next tick.
 */
class CallbackRunnable(val kind: Int, val target: Any, val callback: () -> Unit) : Runnable {
    override fun run() {
        val countView = target as CountView
        // For example, seconds 1 becomes 0, the view shows formatTime(0) and the callback runs.
        countView.seconds--
        countView.text = countView.formatTime(countView.seconds)
        // Using <= 0 means a count that starts at zero or below still ends at once; with no timer,
        // the countdown just stops.
        if (countView.seconds <= 0) callback() else countView.timer?.schedule()
    }
}
