/*
 * Writes a value under a key, or removes the key when the value is null, then has the settings
 * cache refresh itself from the updated preferences.
 */
package app.session

class PreferenceUpdateSuspend(
        private val value: Any?,
        private val key: c0.e_2,
        private val callback: SettingsCache) : suspend (c0.b_2) -> Unit {

    override suspend fun invoke(preferences: c0.b_2) {
        if (value != null) {
            preferences.b(key, value)
        } else {
            val mutable = preferences.b.get()
            // Removal throws IllegalStateException while the flag read from b is set.
            if (mutable) {
                throw IllegalStateException("Do mutate preferences once returned to DataStore.")
            }

            preferences.a.remove(key)
        }
        callback.updateFromPreferences(preferences)
    }

}
