/*
 * Handles a settings DataStore corruption exception by logging a warning that names the current
 * process, then returns a new c0.b_2 built with true.
 */
package app.session

import android.app.Application
import android.os.Build
import android.util.Log

import com.google.android.gms.common.util.ProcessUtils

object SettingsCorruptionHandler : (Z.a_2) -> c0.b_2 {
    override fun invoke(ex: Z.a_2): c0.b_2 {
        Log.w("SessionsSettings",
            "CorruptionException in settings DataStore in ${getProcessName(Build.VERSION.SDK_INT)}.",
            ex
        )
        return c0.b_2(true)
    }

    private fun getProcessName(version: Int): String {
        // Lookup order depends on API level, and an empty string results when no process name is
        // found.
        return if (version >= Build.VERSION_CODES.TIRAMISU) {
            android.os.Process.myProcessName()
        } else if (version >= Build.VERSION_CODES.P) {
            Application.getProcessName() ?: ProcessUtils.getMyProcessName() ?: ""
        } else {
            ProcessUtils.getMyProcessName() ?: ""
        }
    }
}
