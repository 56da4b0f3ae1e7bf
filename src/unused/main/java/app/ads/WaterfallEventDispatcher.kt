/*
 * Reacts to ad failure and hide events for the session kind: with kind 0 the listener detaches
 * itself from SslChoiceListener.instance, then a failure flushes the owning AdShowSession, while a
 * hide posts an ActionRunnable to the main thread built from banner, owner and tracker.
 */
package app.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.core.AdShowSession
import app.tasks.ActionRunnable
import kotlin.jvm.internal.w_2

/**
 * Fields change meaning with kind: 0 session, 1 banner, 2 MREC, 3 a slot inside a group.
 */
class WaterfallEventDispatcher(
    val banner: Any,
    val owner: Any,
    val tracker: Any,
    val kind: Int
) : AdEventListener() {

    override fun onAdFailed(error: Any) {
        when (kind) {
            0 -> {
                // The listener detaches itself on both failure and hide, so either event ends it.
                SslChoiceListener.instance.removeListener(this)
                (owner as AdShowSession).flush()
            }
    }

    // On hide, owner must be an AdShowSession and tracker an Activity, or the casts throw
    // ClassCastException.
    override fun onAdHidden() {
        when (kind) {
            0 -> {
                SslChoiceListener.instance.removeListener(this)
                // Posted to the main looper with action 3 after this listener is removed.
                Handler(Looper.getMainLooper()).post(ActionRunnable(banner as w_2, owner as AdShowSession, tracker as Activity, 3))
            }
            }
        }
    }
}
