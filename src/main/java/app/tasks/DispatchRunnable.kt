package app.tasks

import android.widget.Toast

import app.dialog.FreeAdsDialog
import com.google.base.InitProvider

/**
 * Runs one of several deferred actions on [target], chosen by [opcode].
 */
class DispatchRunnable(
    val opcode: Int,
    val target: Any?
) : Runnable {

    override fun run() {
        @Suppress("DEPRECATION")
        when (opcode) {
            9 -> (target as FreeAdsDialog).show()
            // A null target still shows a toast, reading "=:null".
            10 -> Toast.makeText(InitProvider.application, "=:" + (target as String?), Toast.LENGTH_SHORT).show()
        }
    }
}
