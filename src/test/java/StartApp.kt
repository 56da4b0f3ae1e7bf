/*
 * Robolectric launcher that starts the app's entry activity on a fixed 360x640dp screen, runs
 * pending main-looper work, and then saves a screenshot and prints the texts on screen. The intent
 * comes from the start.uri property if it is set, parsed with Intent.parseUri; otherwise it is the
 * package's launch intent.
 */
import android.app.Activity
import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import testing.Screen
import java.io.File

/**
 * Starts the app the way the phone does (the manifest's Application and providers, then the
 * LAUNCHER activity or the one that -Dstart.uri names), writes target/screen.png and prints the
 * texts on screen. -Dremoteconfig.file names the JSON file that stands for the Remote Config server.
 * Not part of the test run: mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // A launch intent is required: with no start.uri and no LAUNCHER activity, the !! throws.
        val intent = System.getProperty("start.uri")?.let { Intent.parseUri(it, 0) }
            ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The class comes from the intent's component, so a start.uri must name an explicit
        // component or the !! throws.
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup runs create, start, postCreate, resume and visible in that order, as the system
        // would.
        Robolectric.buildActivity(type, intent).setup()
        // Runs work posted during startup, such as layouts and fragment transactions, so the
        // capture shows the settled screen.
        ShadowLooper.idleMainLooper()
        // screen.file overrides the output path; the default path is relative to the working
        // directory.
        val file = File(System.getProperty("screen.file", "target/screen.png"))
        Screen.capture(file)
        println("Started " + type.name + ", screen written to " + file.absolutePath)
        Screen.texts().forEach { println("  " + it) }
    }
}
