/*
 * Serves two init callbacks. A completed Google Play services task builds a message with its
 * success flag and posts it to the main-thread handler, but only in debug mode. AppLovin SDK
 * initialization logs a max sdk loaded event.
 */
package app.ads

import analytics.AdLogger
import app.core.DebugManager
import app.tasks.DispatchRunnable
import app.util2.UiThread
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class MultiCallback(
    val kind: Int
) : AppLovinSdk.SdkInitializationListener,
    OnCompleteListener<Any?> {

    override fun onComplete(task: Task<Any?>) {
        val debugManager = DebugManager.INSTANCE
        val s = "firebase init: " + task.isSuccessful
        if (debugManager.isDebugMode()) {
            UiThread.handler.post(DispatchRunnable(10, s))
        }
    }

    override fun onSdkInitialized(configuration: AppLovinSdkConfiguration) {
        AdLogger.log("max", "sdk", null, "loaded")
    }
}
