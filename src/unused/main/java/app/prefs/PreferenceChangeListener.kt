/*
 * Relays a shared-preference change to observers kept in the AdOwner's listeners map, which must
 * be a HashMap or the cast throws. A null key notifies no one.
 */
package app.prefs

import android.content.SharedPreferences
import android.util.Log
import app.ads.core.AdOwner
import java.util.HashMap

class PreferenceChangeListener(
    val store: AdOwner
) : SharedPreferences.OnSharedPreferenceChangeListener {
    @Suppress("UNCHECKED_CAST")
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        val listeners =
            store.listeners as HashMap<String, MutableList<PreferenceObserver<*>>>

        if (key != null) {
            val info = "${store.name()} -> $key changed"
            Log.e("BasePreference", info)

            // Observers under __ALL__ hear every key, and they are called before the observers
            // registered for that key.
            listeners["__ALL__"]?.forEach { it.onChanged(key) }
            listeners[key]?.forEach { it.onChanged(key) }
        }
    }
}
