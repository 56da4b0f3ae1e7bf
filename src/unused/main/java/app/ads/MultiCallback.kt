/*
 * One object acts as listener, mapper, predicate, consumer and factory for message fetching and
 * caching, and the kind chosen at construction picks each method's branch. Most branches log the
 * success or failure of a stage. apply extracts lists from stored records or turns campaigns into
 * a stream of the displayable ones, and test filters id results and booleans. A method given an
 * object of the wrong type for its kind throws ClassCastException.
 */
package app.ads

import android.text.TextUtils
import android.util.Log
import androidx.transition.Transition
import androidx.transition.z_2
import campaigns.CampaignEntry
import checks.Preconditions
import completion.EmptyCompletion
import components.ServiceContainer
import config.IdResult
import enums.EnumIndex
import factories.ObjectFactory
import functions.RunAction
import functions.ValueConsumer
import functions.ValueMapper
import functions.ValuePredicate
import logging.Logs
import observers.StreamObserver
import operators.EmptyMaybe
import protos.FetchResponse
import protos.ImpressionList
import protos.LimitStore
import providers.ValueProvider
import sources.ListSource
import streams.MaybeStream
import streams.StreamSource
import suppliers.LazyValue
import java.util.Locale

/**
 * One object serves many callback interfaces. kind picks the branch, and each method casts o to
 * the type that branch expects.
 */
class MultiCallback(
    val kind: Int
) : AppLovinSdk.SdkInitializationListener,
    OnCompleteListener<Any?>,
    ValueProvider,
    LazyValue,
    ValueConsumer,
    RunAction,
    ValueMapper,
    ValuePredicate,
    StreamSource,
    ObjectFactory,
    z_2 {

    /**
     * The container is not kept; this always builds kind 27.
     */
    constructor(container: ServiceContainer) : this(27)

    override fun test(o: Any?): Boolean {
        val booleanValue: Boolean = when (kind) {
            // Returns directly and skips the negation: true only when both id and token value are
            // non-empty, null counting as empty.
            15 -> {
                // For example, an id of abc with an empty token value fails. A null id also fails.
                val result = o as IdResult
                return !TextUtils.isEmpty(result.id) && !TextUtils.isEmpty(result.token.value)
            }
            // Kind 14 behaves exactly like the default branch.
            14 -> o as Boolean
            else -> o as Boolean
        }
        // Negated, so the remaining kinds pass only when o is false.
        return !booleanValue
    }

    override fun accept(o: Any?) {
        // Any kind not listed lands in the last warning, which needs o to be a Throwable.
        when (kind) {
            4 -> {
                // Only the fixed message is logged, and the throwable itself is not.
                val throwable = o as Throwable?
                Log.e("FIAM.Headless", "Impression store write failure")
            }
            6 -> {
                val throwable = o as Throwable?
                Log.e("FIAM.Headless", "Rate limiter client write failure")
            }
            // A null o is printed as "null" rather than throwing.
            11 -> Logs.debug("Event Triggered: " + o as String?)
            // The Boolean is appended as true, false or null.
            13 -> Logs.info("App foreground rate limited ? : " + o as Boolean?)
            16 -> {
                val response = o as FetchResponse
                Locale.US
                Logs.info("Successfully fetched " + response.messageList().size + " messages from backend")
            }
            // A throwable without a message logs null after the colon.
            17 -> Logs.warn("Service fetch error: " + (o as Throwable).message)
            19 -> Logs.warn("Cache write error: " + (o as Throwable).message)
            21 -> Logs.warn("Impression store read fail: " + (o as Throwable).message)
            23 -> {
                // The response is not logged, and a null response is accepted.
                val response = o as FetchResponse?
                Logs.debug("Fetched from cache")
            }
            24 -> Logs.warn("Cache read error: " + (o as Throwable).message)
            else -> Logs.warn("Impressions store read fail: " + (o as Throwable).message)
        }
    }

    /**
     * Does nothing with the observer, whatever the kind.
     */
    override fun onIgnored(observer: StreamObserver) {
    }

    override fun c(listener: Transition.TransitionListener, transition: Transition, reverse: Boolean) {
        // Only tells the listener that the transition started, passing reverse as given.
        listener.onTransitionStart(transition, reverse)
    }
    /**
     * Every kind except 5 and 7 logs the cache write message.
     */
    override fun run() {
        when (kind) {
            5 -> Logs.debug("Impression store write success")
            7 -> Logs.debug("Rate limiter client write success")
            else -> Logs.debug("Wrote to cache")
        }
    }

    /**
     * Always throws; no kind supplies a value here.
     */
    override fun get(): Any {
        throw IllegalStateException()
    }

    /**
     * Unlisted kinds return o cast to ByteArray, so o must be a byte array or null.
     */
    override fun apply(o: Any?): Any? {
        return when (kind) {
            // Kinds 8 and 10 each return the inner list of the record they receive.
            8 -> (o as ImpressionList).impressions()
            9 -> {
                val list = o as List<*>?
                Preconditions.requireNonNull(list, "source is null")
                ListSource(0, list)
            }
            10 -> (o as LimitStore).limits()
            // Every throwable, null included, maps to EmptyCompletion.INSTANCE.
            20 -> {
                val throwable = o as Throwable?
                EmptyCompletion.INSTANCE
            }
            25 -> {
                val entry = o as CampaignEntry
                // Only detail types at ordinals 0 to 3 pass through; any other is logged and
                // filtered out as an empty result.
                when (EnumIndex.ordinalOf(entry.content().detailsType())) {
                    // For example, an entry whose details type has ordinal 2 comes back as a
                    // one-item stream, while ordinal 4 gives EmptyMaybe.
                    0, 1, 2, 3 -> MaybeStream.of(entry)
                    else -> {
                        Logs.debug("Filtering non-displayable message")
                        EmptyMaybe.INSTANCE
                    }
                }
            }
            else -> o as ByteArray?
        }
    }
}
