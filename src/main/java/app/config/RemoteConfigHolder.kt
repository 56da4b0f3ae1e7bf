/*
 * One shared instance that reads each value straight from the FirebaseRemoteConfig singleton on
 * every call; it stores no values itself.
 */
package app.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Reads the Remote Config values that FirebaseInitializer fetched and activated.
 */
class RemoteConfigHolder private constructor() {
    /**
     * The value for [key], or an empty string when neither the server nor the defaults have one.
     */
    fun getString(key: String): String = FirebaseRemoteConfig.getInstance().getString(key)

    companion object {
        private val instance = RemoteConfigHolder()

        fun instance() = instance
    }
}
