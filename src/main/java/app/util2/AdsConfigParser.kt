package app.util2

import com.google.adsbase.tools.AdsConfig
import com.google.gson.Gson

/**
 * Turns config JSON into an AdsConfig with a new Gson for each call, returning null rather than
 * throwing.
 */
object AdsConfigParser {
    /**
     * Reads an ads config such as {"data":[{"type":"admob","id":"..."}]}; null when the text is
     * empty or not such a config: no data list, or an entry without type or id.
     */
    fun parse(json: String?): AdsConfig? = try {
        // fromJson gives null for null or empty text; a missing data list throws inside the check
        // and ends as null below.
        Gson().fromJson(json, AdsConfig::class.java)
            ?.takeIf { config -> config.data.all { it.type != null && it.id != null } }
    } catch (e: Exception) {
        null
    }
}
