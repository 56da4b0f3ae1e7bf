/*
 * Text view that turns a count of seconds into an HH:MM:SS string, or into emptyText once the
 * count is zero or below. On detach it cancels and drops its DelayedAction and resets elapsed to
 * 0, but leaves seconds and emptyText as they were.
 */
package com.google.adsbase.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.core.DelayedAction

class CountView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs, 0) {

    var timer: DelayedAction? = null
    var elapsed = 0
    var seconds = 0
    var emptyText: String? = null

    // Formats seconds as HH:MM:SS; when no time is left and an empty text is set, that text is shown instead.
    fun formatTime(sec: Int): String {
        val text = emptyText
        if (sec <= 0 && text != null && !text.isBlank()) {
            return text
        }
        // Hours come from whole minutes and are not wrapped at 24. For example, 3725 gives min 62,
        // which formats as "01:02:05".
        val min = sec / 60
        return formatTwoDigits(min / 60) + ":" + formatTwoDigits(min % 60) + ":" + formatTwoDigits(
            sec % 60
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        timer?.cancel()
        timer = null
        elapsed = 0
    }

    companion object {

        @JvmStatic
        fun formatTwoDigits(time: Int): String {
            // Negative values clamp to "00", and values of 100 or more keep all their digits.
            if (time <= 0) {
                return "00"
            } else if (time < 10) {
                return "0".plus(time)
            }
            return time.toString()
        }
    }
}
