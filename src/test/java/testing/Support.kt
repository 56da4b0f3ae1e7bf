/*
 * Test helpers that stand in for Firebase back ends. Remote Config values are handed over through
 * a JSON file named by a system property, and logged analytics events are read back from
 * FirebaseAnalytics.events. refetchRemoteConfig needs serveRemoteConfig to have run first, because
 * it reads the file that the property names.
 */
package testing

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import org.json.JSONObject
import java.io.File

/**
 * Names the file that stands for the Remote Config server; call it before the app starts (in
 * @BeforeClass), since each test class runs in a JVM of its own.
 */
fun serveRemoteConfig(vararg values: Pair<String, String>) {
    // Each call writes a new temp file and repoints the property. Earlier files remain until the
    // JVM exits.
    val file = File.createTempFile("remoteconfig", ".json")
    file.deleteOnExit()
    // A repeated key keeps its last value, as toMap does.
    file.writeText(JSONObject(values.toMap()).toString())
    System.setProperty("remoteconfig.file", file.path)
}

/** The analytics events logged under [name]. */
fun logged(name: String): List<Bundle?> = FirebaseAnalytics.events.filter { it.name == name }.map { it.params }

/** The ad events logged so far, as "network format event". */
fun adEvents(): List<String> = logged("event_ad").map {
    // This throws if an event_ad was logged with null params. A missing key appears as the text
    // null.
    it!!.getString("network") + " " + it.getString("format") + " " + it.getString("event_value")
}

/** Changes some values on the server and fetches them all, as a later fetch would. */
fun refetchRemoteConfig(vararg values: Pair<String, String>) {
    val served = JSONObject(File(System.getProperty("remoteconfig.file")).readText())
    values.forEach { (key, value) -> served.put(key, value) }
    // Keys already served keep their values unless values names them, and the merged set is
    // written to a fresh file.
    serveRemoteConfig(*served.keys().asSequence().map { it to served.getString(it) }.toList().toTypedArray())
    // The fetch is started but its task is not awaited here.
    com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().fetchAndActivate()
}
