// Stand-in support shared by the ad SDK stand-ins in stubs/ (the real SDKs are not available
// here). Loads answer asynchronously on the main thread: a well-formed id gets a placeholder ad,
// an empty one an error. Full-screen placeholders show as a dialog that the user closes; a reward
// is granted only by a test's own call to grantReward().
package standin

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.TextView
import java.lang.ref.WeakReference

object StandIn {
    private val handler = Handler(Looper.getMainLooper())
    private var watched: Application? = null
    private var resumed: WeakReference<Activity>? = null

    /** The full-screen placeholder on screen now, if any. */
    @JvmStatic
    var showing: FullScreen? = null
        private set

    /** Runs [answer] later on the main thread, as a real SDK answers a load. */
    @JvmStatic
    fun answer(answer: () -> Unit) {
        handler.post(answer)
    }

    /** A plain coloured view naming the network and format it stands for. */
    @JvmStatic
    fun placeholder(context: Context, label: String, color: Int): TextView {
        watch(context)
        return TextView(context).apply {
            text = label
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(color)
        }
    }

    /** Keeps track of the resumed activity, for SDKs that show without being handed one. */
    @JvmStatic
    fun watch(context: Context) {
        if (context is Activity) resumed = WeakReference(context)
        val app = context.applicationContext as? Application ?: return
        if (watched === app) return
        watched = app
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                resumed = WeakReference(activity)
            }

            override fun onActivityPaused(activity: Activity) {
                if (resumed?.get() === activity) resumed = null
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /**
     * Shows a full-screen placeholder over [context] (or the resumed activity): [shown] runs once
     * it is on screen, [clicked] on a tap, [closed] when it is dismissed, [reward] only through
     * grantReward(). Returns false when there is no activity to show it on.
     */
    @JvmStatic
    fun showFullScreen(
        context: Context?,
        label: String,
        shown: () -> Unit,
        clicked: () -> Unit,
        closed: () -> Unit,
        reward: (() -> Unit)? = null,
    ): Boolean {
        val activity = context as? Activity ?: resumed?.get()
        if (activity == null || activity.isFinishing) return false
        val screen = FullScreen(activity, label, clicked, closed, reward)
        showing = screen
        screen.show()
        shown()
        return true
    }

    class FullScreen internal constructor(
        activity: Activity,
        label: String,
        clicked: () -> Unit,
        private val closed: () -> Unit,
        private val reward: (() -> Unit)?,
    ) : Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
        init {
            setContentView(TextView(activity).apply {
                text = label
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.DKGRAY)
                setOnClickListener { clicked() }
            })
            setOnDismissListener {
                if (showing === this) showing = null
                closed()
            }
        }

        /** Grants the reward of a rewarded placeholder; only tests call this. */
        fun grantReward() {
            reward?.invoke()
        }
    }
}
