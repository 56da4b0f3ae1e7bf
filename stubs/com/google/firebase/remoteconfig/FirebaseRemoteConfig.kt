// Stand-in for Firebase Remote Config (not available here). Its "server" is a local JSON object
// file named by the system property remoteconfig.file: fetchAndActivate() reads it, and its values
// win over the defaults. Without the property only the defaults apply.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import org.json.JSONObject
import java.io.File

class FirebaseRemoteConfigSettings private constructor(val fetchTimeoutInSeconds: Long, val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        private var fetchTimeout = 60L
        private var minimumFetchInterval = 43_200L

        fun setFetchTimeoutInSeconds(seconds: Long) = apply { fetchTimeout = seconds }

        fun setMinimumFetchIntervalInSeconds(seconds: Long) = apply {
            require(seconds >= 0) { "Minimum interval between fetches has to be a non-negative number." }
            minimumFetchInterval = seconds
        }

        fun build() = FirebaseRemoteConfigSettings(fetchTimeout, minimumFetchInterval)
    }
}

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, String>()
    private val activated = HashMap<String, String>()
    /**
     * Stored only: fetchAndActivate ignores the timeout and minimum interval that Firebase
     * enforces.
     */
    var settings = FirebaseRemoteConfigSettings.Builder().build()
        private set

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        this.settings = settings
        return Task<Void>().complete(null, true)
    }

    fun setDefaultsAsync(values: Map<String, Any?>): Task<Void> {
        values.forEach { (key, value) -> if (value != null) defaults[key] = value.toString() }
        return Task<Void>().complete(null, true)
    }

    /** Reads the server file; the task fails when it cannot be read. */
    fun fetchAndActivate(): Task<Boolean> {
        val path = System.getProperty("remoteconfig.file") ?: return Task<Boolean>().complete(false, true)
        return try {
            val json = JSONObject(File(path).readText())
            activated.clear()
            json.keys().forEach { key -> activated[key] = json.get(key).toString() }
            // True on every successful read, even when nothing changed, while Firebase answers
            // false when the fetched values were already active.
            Task<Boolean>().complete(true, true)
        } catch (e: Exception) {
            Task<Boolean>().complete(false, false)
        }
    }

    fun getString(key: String): String = activated[key] ?: defaults[key] ?: ""

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
