/*
 * The getter opens the private SessionPrefs file through the application on every read, so nothing
 * is cached here.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import com.google.base.InitProvider

/**
 * The preferences of older versions, read once to move their start statistics.
 */
object SessionPrefsHolder {
    val prefs: SharedPreferences
        get() = InitProvider.application.getSharedPreferences("SessionPrefs", Context.MODE_PRIVATE)
}
