/*
 * Wraps the animated ProgressBar.setProgress overload, which exists only from API 24, so callers
 * must check the SDK level first.
 */
package compat

import android.os.Build
import android.widget.ProgressBar
import androidx.annotation.RequiresApi

object ApiCompat {
    /**
     * Moves the bar to [progress] with an animation.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    fun setProgress(bar: ProgressBar, progress: Int) {
        bar.setProgress(progress, true)
    }
}
