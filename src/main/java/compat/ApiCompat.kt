package compat

import android.widget.ProgressBar
import androidx.annotation.RequiresApi

object ApiCompat {
    /**
     * Moves the bar to [progress] with an animation.
     */
    @RequiresApi(24)
    fun setProgress(bar: ProgressBar, progress: Int) {
        bar.setProgress(progress, true)
    }
}
