/*
 * Reacts to an owner's lifecycle events in one of two ways, chosen by kind. Kind 0 removes an item
 * provider from its host when the owner is destroyed. Any other kind, on create, fetches the
 * activity's back-invoked dispatcher, stores it, and then reapplies the current registration state
 * so the new dispatcher reflects it.
 */
package app.util

import activity.BackDispatcher
import activity.BackInvokedApi
import activity.HostActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleCallbackObserver(
    val kind: Int,
    val first: Any,
    val second: Any
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            0 -> {
                val host = first as ProviderHost
                val provider = second as ItemProvider

                if (event == Lifecycle.Event.ON_DESTROY) {
                    host.removeProvider(provider)
                }
            }
            else -> {
                val dispatcher = first as BackDispatcher
                val activity = second as HostActivity

                if (event == Lifecycle.Event.ON_CREATE) {
                    dispatcher.invokedDispatcher = BackInvokedApi.instance.getDispatcher(activity)
                    dispatcher.updateCallbackState(dispatcher.callbackRegistered)
                }
            }
        }
    }
}
