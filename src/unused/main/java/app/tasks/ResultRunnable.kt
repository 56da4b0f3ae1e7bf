/*
 * Runs one deferred call that takes an int, with kind choosing among session, event, ad placer,
 * activity-result, scroll, listener and analytics callbacks. The index value is used differently
 * per branch: as a request code, a flag, an event id or a count passed on.
 */
package app.tasks

import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.util.Pair

import analytics.AnalyticsForwarder
import component.ComponentRegistry
import dispatch.TaggedDelegate
import events.EventSink
import events.EventSource
import listeners.ListenerEvent
import listeners.ListenerHolder
import loop.LoopTask
import media.PeriodId
import player.PlayerCore
import results.CallbackEntry
import results.ResultRegistry
import tabs.ScrollSignalsCallback

import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Runs one of several deferred actions that take an int argument, chosen by [kind].
 */
class ResultRunnable(
    val first: Any?,
    val index: Int,
    val second: Any?,
    val kind: Int
) : Runnable {

    /**
     * This constructor takes the int in third position and reorders it for the primary
     * constructor. Both orders build the same object.
     */
    constructor(first: Any?, second: Any?, index: Int, kind: Int) : this(first, index, second, kind)

    override fun run() {
        when (kind) {
            0 -> {
                val dispatcher = first as SessionEventDispatcher
                (second as SessionEventListener).onSessionAcquired(dispatcher.windowIndex, dispatcher.periodId, index)
            }
            // The sink is read from the source when run executes, so a sink swapped in before then
            // receives the event.
            1 -> {
                ((first as EventSource).sink as EventSink).send(index, second)
            }
            2 -> {
                MaxAdPlacer.b(first as MaxAdPlacer, index, second as Collection<*>?)
            }
            // index is a request code that maps to a key, and an unknown code is dropped. If no
            // callback is registered, the result is stored in parsedResults and the key is removed
            // from pendingResults. If a callback exists, it runs only when the key was still in
            // launchedKeys, so a second result for the same launch is ignored.
            3 -> {
                val registry: ResultRegistry = first as ComponentRegistry
                val result = (second as TaggedDelegate).target
                val key = registry.keysByCode.get(index) as String?
                if (key != null) {
                    val entry = registry.callbacksByKey.get(key) as CallbackEntry?
                    val callback = entry?.callback
                    if (callback == null) {
                        registry.pendingResults.remove(key)
                        registry.parsedResults.put(key, result)
                    } else if (registry.launchedKeys.remove(key)) {
                        callback.onActivityResult(result)
                    }
                }
            }
            // A failed intent-sender launch becomes a result intent that carries the exception
            // under the androidx intent-sender action. It is dispatched for request code index
            // with result code 0, which is Activity.RESULT_CANCELED.
            4 -> {
                val registry: ResultRegistry = first as ComponentRegistry
                val error = second as IntentSender.SendIntentException
                val intent = Intent()
                    .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                    .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", error)

                registry.dispatchResult(index, 0, intent)
            }
            5 -> {
                (first as ScrollSignalsCallback).onGreatestScrollPercentageIncreased(index, second as Bundle?)
            }
            // Only holders not yet released get the event. An index of -1 records no flag, and any
            // other value is added to the holder's flags. needsFlush is set before the listener
            // runs, and the copy-on-write set lets listeners change the holders without disturbing
            // this loop.
            6 -> {
                @Suppress("UNCHECKED_CAST")
                val holders = first as CopyOnWriteArraySet<ListenerHolder>
                val event = second as ListenerEvent
                for (holder in holders) {
                    if (!holder.released) {
                        if (index != -1) {
                            holder.flags.add(index)
                        }
                        holder.needsFlush = true
                        event.invoke(holder.listener)
                    }
                }
            }
            else -> {
                // For every other kind, the pair supplies the window index and period id. The
                // owner's listener then gets the acquired callback with index.
                val task = first as LoopTask
                val args = second as Pair<*, *>
                ((task.owner as PlayerCore).listener as AnalyticsForwarder).onSessionAcquired(args.first as Int?, args.second as PeriodId?, index)
            }
        }
    }
}
