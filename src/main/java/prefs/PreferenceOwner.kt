/*
 * Base class giving each subclass a private SharedPreferences file named by name; the getter asks
 * the application on every access, so InitProvider must have set the application first.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences
import com.google.base.InitProvider

/**
 * Base of the preference holders: each one owns the SharedPreferences file named by [name], read
 * through the application of this process.
 */
abstract class PreferenceOwner {
    abstract val name: String

    val preferences: SharedPreferences
        get() = InitProvider.application.getSharedPreferences(name, Context.MODE_PRIVATE)
}
