/*
 * Null-tolerant helpers for starting activities, watching an activity's lifecycle and checking
 * whether an activity is still usable. The start methods report failure as false and log the
 * exception instead of throwing it.
 */
package app.util2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import app.core.ActivityDestroyWatcher
import kotlin.jvm.internal.Ref

object ActivityUtils {

    fun startActivityFromUri(
        context: Context?,
        uriString: String?,
    ): Boolean {
        // A malformed URI makes parseUri throw, and startActivity can throw as well; both are
        // caught here, logged and turned into false.
        return try {
            val started = uriString
                ?.let { Intent.parseUri(it, 0) }
                ?.let { startActivitySafely(context, it) }
            // A null uriString leaves started null, so the comparison yields false.
            started == true
        } catch (e: Exception) {
            Log.e("ActivityUtil", ":$e")
            false
        }
    }

    fun startActivitySafely(
        context: Context?,
        intent: Intent?,
    ): Boolean {
        if (context == null) {
            return false
        }
        try {
            if (intent == null) {
                return false
            }
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            // The flag is added to the caller's Intent object itself.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            return true
        } catch (e: Exception) {
            Log.e("ActivityUtil", ":$e")
            return false
        }
    }

    fun registerLifecycleCallbacks(activity: Activity, callback: () -> Any?) {
        activity.application.also { app ->
            val ref = Ref.ObjectRef<ActivityDestroyWatcher>()
            ActivityDestroyWatcher(activity, app, ref, callback)
                .also { ref.element = it }
                .let { app.registerActivityLifecycleCallbacks(it) }
        }
    }

    fun isActivityAlive(activity: Activity?): Boolean {
        // A finishing activity counts as not alive even though it is not yet destroyed.
        return activity != null && !activity.isDestroyed && !activity.isFinishing
    }

    fun logDebug(tag: String?, info: String) {
        Log.d(tag, info)
    }

    val urlSchemes = arrayOf(
        "http",
        "https",
        "about",
        "file",
        "filesystem",
        "content",
        "ws",
        "wss",
        "blob",
        "data",
        "ftp",
        "gopher",
        "javascript",
        "ucext",
    )
}
