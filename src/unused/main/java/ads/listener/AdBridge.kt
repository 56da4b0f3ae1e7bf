/*
 * One class fills several unrelated callback roles, and kind picks the role. The constructors fill
 * target and extra for that role. The binder constructor sets kind 2, the deferred-value one 20,
 * the extractor one 0, the list one 12, the pager one 23 and splitOn 13, while the Int constructor
 * takes the kind it is given and allocates matching storage. Callers must then call only the
 * methods of that role, because each method casts the fields without checking kind. handleMatch
 * creates its spannable lazily, onApplyInsets reuses one Rect, and newExtractor latches a flag.
 */
package ads.listener

import app.ads.view.AdEventListener
import app.ads.view.ListenerFrameLayout
import app.tasks.ExtractorConstructorSupplier
import app.util.InsetsListener
import app.util.ViewInsets
import app.util.WindowInsetsWrapper
import arch.MainThreadExecutor
import callbacks.DelegatingCallback
import components.ComponentDependency
import concurrency.CallbackExecutor
import consumers.ErrorConsumer
import core.OperationState
import deferred.DeferredValue
import disposal.CancelHandle
import dispatch.TaggedDelegate
import emoji.EmojiMetadata
import emoji.EmojiSpan
import emoji.EmojiSpannable
import emoji.SpanProcessCallback
import errors.CombinedException
import fonts.FontFailureTask
import fonts.TypefaceResult
import futures.ResultFuture
import graphics.InsetValues
import handlers.ValueConsumer
import inappmessaging.AppHolder
import inappmessaging.DeferredHolder
import operators.CallbackHolder
import params.TypedArgument
import reactive.ResultObserver
import runnables.KindedRunnable
import splitting.CharSplitStrategy
import textmatch.NoneMatcher
import textmatch.SingleCharMatcher
import textmatch.SplitIterator
import work.FailureState
import work.SuccessState
import work.WorkOperation

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.BaseBundle
import android.os.IBinder
import android.os.Messenger
import android.os.RemoteException
import android.text.Spannable
import android.text.SpannableString
import android.util.Log
import android.util.SparseIntArray
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.ViewPager

import com.google.android.gms.ads.internal.util.client.zzo
import com.google.android.gms.ads.internal.util.zze
import com.google.android.gms.cloudmessaging.zzd
import com.google.android.gms.internal.ads.ea
import com.google.android.gms.internal.ads.zzaqf
import com.google.android.gms.internal.ads.zzaqk

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.lang.reflect.Constructor
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

class AdBridge : ResultObserver, WorkOperation, PAGBannerAdInteractionListener, InsetsListener,
    BannerAdEventListener, zzaqf, SpanProcessCallback {
    /**
     * The kind value picks what target and extra hold and which branch each callback takes. Every
     * method casts these fields to the types its own kind stores, so calling a method meant for
     * another kind fails with ClassCastException.
     */
    @JvmField
    val kind: Int
    /**
     * Set by the constructors and, in the emoji role, later by handleMatch. JvmField exposes it as
     * a public field.
     */
    @JvmField
    var target: Any? = null
    @JvmField
    var extra: Any? = null

    /**
     * Both fields are stored as given. Nothing checks that they match what the methods for kind
     * will cast them to.
     */
    constructor(i: Int, o: Any?, o1: Any?) {
        this.kind = i
        this.target = o
        this.extra = o1
    }

    /**
     * Both fields start null. handleMatch and getResult depend on target starting null.
     */
    constructor(i: Int, z: Boolean) {
        this.kind = i
    }

    /**
     * The argument order differs here: the first object goes to extra, the second to target, and
     * kind comes last. splitOn uses this constructor so that extra holds the strategy that
     * tokenize reads.
     */
    constructor(o: Any?, z: Boolean, o1: Any?, i: Int) {
        this.kind = i
        this.extra = o
        this.target = o1
    }

    /**
     * Only the two descriptors below are accepted; anything else is logged and raises
     * RemoteException. Exactly one of target and extra ends up non-null.
     */
    @Throws(RemoteException::class)
    constructor(binder: IBinder) {
        this.kind = 2
        val interfaceDescriptor = binder.interfaceDescriptor
        // An IMessenger binder is wrapped as a Messenger in target. An IMessengerCompat binder is
        // passed to zzd, and the result is kept in extra.
        if (interfaceDescriptor == "android.os.IMessenger") {
            this.target = Messenger(binder)
            this.extra = null
        } else {
            if (interfaceDescriptor != "com.google.android.gms.iid.IMessengerCompat") {
                Log.w("MessengerIpcClient", "Invalid interface descriptor: " + interfaceDescriptor)
                throw RemoteException()
            }
            this.extra = zzd(binder)
            this.target = null
        }
    }


    /**
     * The holder is filled in through the callback once the deferred value becomes available.
     */
    constructor(channelAccessor: DeferredValue, dependency: ComponentDependency) {
        this.kind = 20
        // source is set before the callback is registered, so the holder already names its source
        // if the callback runs at once.
        val accessor = DeferredHolder()
        accessor.source = channelAccessor
        channelAccessor.whenAvailable(DelegatingCallback(6, accessor))
        this.target = accessor
        this.extra = dependency
    }

    /**
     * false means the extension has not yet been found missing.
     */
    constructor(a: ExtractorConstructorSupplier) {
        this.kind = 0
        this.target = a
        // The same AtomicBoolean later serves as newExtractor's lock, so it must not be replaced
        // after construction.
        this.extra = AtomicBoolean(false)
    }

    /**
     * Kind 15 writes through the DataOutputStream into a byte buffer that starts at 512 bytes.
     * Kind 22 holds two sparse maps. Any other kind holds two empty lists.
     */
    constructor(i: Int) {
        this.kind = i
        when (i) {
            15 -> {
                // 512 is only the starting capacity, and the buffer grows as more bytes are
                // written.
                val byteArrayOutputStream = ByteArrayOutputStream(512)
                this.target = byteArrayOutputStream
                this.extra = DataOutputStream(byteArrayOutputStream)
            }

            17 -> {
                // target must be set before onStateChanged runs, because that method casts target.
                this.target = androidx.lifecycle.B_2()
                this.extra = ResultFuture()
                // This runs inside the constructor, so IN_PROGRESS is reported as soon as the
                // object exists.
                onStateChanged(WorkOperation.IN_PROGRESS)
            }

            22 -> {
                // target and extra get separate maps. clearEntries empties only the one in target.
                this.target = SparseIntArray()
                this.extra = SparseIntArray()
            }
            else -> {
                target = ArrayList<Any?>()
                this.extra = ArrayList<Any?>()
            }
        }
    }

    /**
     * Values and their raw classes go into parallel arrays at the same index. Each element must be
     * a TypedArgument.
     */
    constructor(out: ArrayList<*>) {
        this.kind = 12
        // An empty list gives two empty arrays. A non-TypedArgument element throws
        // ClassCastException from the constructor.
        val results = out.size
        this.target = arrayOfNulls<Any>(results)
        this.extra = arrayOfNulls<Class<*>>(results)
        for (i in 0 until results) {
            val pair = out[i] as TypedArgument
            @Suppress("UNCHECKED_CAST")
            (this.target as Array<Any?>)[i] = pair.value
            @Suppress("UNCHECKED_CAST")
            (this.extra as Array<Class<*>?>)[i] = pair.type.rawClass
        }
    }

    constructor(pager: ViewPager) {
        this.kind = 23
        this.extra = pager
        // kind 23 keeps the pager in extra and its scratch Rect in target.
        this.target = Rect()
    }

    companion object {
        /**
         * For value >= 1 this is range / value rounded down. For example, range 5 and value 2
         * gives 2: the counter reaches 2 twice, and the leftover 1 adds nothing because the final
         * check needs a counter of at least value. For value <= 0 every step counts and the final
         * check adds one more, so range 3 and value 0 gives 4.
         */
        @JvmStatic
        fun countRows(range: Int, value: Int): Int {
            // i2 counts the steps in the current row and i3 counts finished rows.
            var i2 = 0
            var i3 = 0
            for (i in 0 until range) {
                // For value 1 or more, the counter resets to 0 when it reaches value, so it never
                // exceeds value and the second branch never runs.
                if (++i2 == value) {
                    i3++
                    i2 = 0
                } else if (i2 > value) {
                    // This branch is reached only when value is 0 or less. Each step then closes a
                    // row, and the counter restarts at 1.
                    i3++
                    i2 = 1
                }
            }
            // For value 1 or more the counter ends below value, so no row is added here. For value
            // 0 or less one more row is added, so range 0 with value 0 gives 1. A negative range
            // skips the loop.
            return if (i2 + 1 > value) i3 + 1 else i3
        }

        @JvmStatic
        fun splitOn(name: Char): AdBridge {
            val matcher = SingleCharMatcher(name)
            // The strategy goes into extra and NoneMatcher into target through the reordered
            // constructor.
            return AdBridge(CharSplitStrategy(matcher), false, NoneMatcher.INSTANCE, 13)
        }
    }

    private fun noOp() {}

    private fun noOpSecond() {}

    /**
     * Both branches forward the handle unchanged to the observer in target.
     */
    override fun onSubscribe(handle: CancelHandle) {
        when (this.kind) {
            3 -> {
                (this.target as ResultObserver).onSubscribe(handle)
            }
            else -> {
                (this.target as ResultObserver).onSubscribe(handle)
            }
        }
    }

    override fun handleMatch(
        what: CharSequence,
        startIndex: Int,
        endIndex: Int,
        metadata: EmojiMetadata
    ): Boolean {
        // A match whose metadata has bit 4 set gets no span. Returning true keeps the scan going.
        if ((metadata.flags and 4) > 0) {
            return true
        }
        // The spannable is created lazily on the first span. Input that is not already Spannable
        // is wrapped in a new SpannableString.
        if (this.target == null) {
            this.target = EmojiSpannable(if (what is Spannable) what else SpannableString(what))
        }
        val span = EmojiSpan(metadata)
        (this.target as EmojiSpannable).setSpan(span, startIndex, endIndex, 33)
        return true
    }

    /**
     * This is null when no match added a span.
     */
    override fun getResult(): Any? {
        return this.target as EmojiSpannable?
    }

    /**
     * If the pager's own handling consumed the insets, they are returned unchanged. Otherwise each
     * child receives the same insets, and the result keeps the smallest value per side. For
     * example, if the pager reports top 24 and the children report 0 and 24, the returned top is
     * 0. The same Rect is reused on every call.
     */
    override fun onApplyInsets(v: View, insets: WindowInsetsWrapper): WindowInsetsWrapper {
        val pager: ViewGroup = this.extra as ViewPager
        // The pager handles the insets first. Its result is both the early return and what the
        // children are given.
        val windowInsetsCompat = ViewInsets.applyInsets(v, insets)
        if (windowInsetsCompat.impl.isConsumed()) {
            return windowInsetsCompat
        }
        val bounds = this.target as Rect
        // Starting from the pager's values means a side can only shrink. A child that reports more
        // than the pager leaves that side unchanged.
        bounds.left = windowInsetsCompat.leftInset()
        bounds.top = windowInsetsCompat.topInset()
        bounds.right = windowInsetsCompat.rightInset()
        bounds.bottom = windowInsetsCompat.bottomInset()
        var i = 0
        val count = pager.childCount
        while (i < count) {
            val childInsets = ViewInsets.dispatchInsets(pager.getChildAt(i), windowInsetsCompat)
            bounds.left = Math.min(childInsets.leftInset(), bounds.left)
            bounds.top = Math.min(childInsets.topInset(), bounds.top)
            bounds.right = Math.min(childInsets.rightInset(), bounds.right)
            bounds.bottom = Math.min(childInsets.bottomInset(), bounds.bottom)
            i++
        }
        // The minima replace the insets on the pager's result. With no children, the pager's own
        // values come back.
        return windowInsetsCompat.replaceInsets(bounds.left, bounds.top, bounds.right, bounds.bottom)
    }

    fun dispatchBackKey(event: KeyEvent?): Boolean? {
        // Only a released back key is handled.
        return if (event == null
            || event.keyCode != 4
            || event.action != 1
        ) {
            // null means the event was not handled here. true means the listener received target
            // as the clicked view, and false means no listener was set.
            null
        } else {
            val clickListener = this.extra as View.OnClickListener?
            if (clickListener != null) {
                // The listener receives target as its view argument, and that view may be null.
                clickListener.onClick(this.target as ViewGroup?)
                true
            } else {
                false
            }
        }
    }

    /**
     * The flag in extra serves as both lock and memo. Once the constructor lookup throws
     * ClassNotFoundException the flag stays true, and every later call returns null without trying
     * again. Any other lookup failure is rethrown as RuntimeException, and the flag stays false.
     */
    fun newExtractor(vararg object1: Any?): ContainerExtractor? {
        val lock = this.extra as AtomicBoolean
        var extractorClass: Constructor<*>? = null
        // The lock covers only the constructor lookup. Concurrent callers can each get the
        // constructor and each build an instance.
        synchronized(lock) {
            if (!(this.extra as AtomicBoolean).get()) {
                try {
                    extractorClass = (this.target as ExtractorConstructorSupplier).getConstructor()
                } catch (notFound: ClassNotFoundException) {
                    // Extension not found.
                    (this.extra as AtomicBoolean).set(true)
                } catch (failure: Exception) {
                    throw RuntimeException("Error instantiating extension", failure)
                }
            }
        }
        // A null here means the flag was set, either by this call or by an earlier one.
        val constructor = extractorClass ?: return null
        // The instance is created outside the lock. Any failure here becomes IllegalStateException
        // rather than a null result.
        try {
            // The arguments go to the constructor in order, so they must match its parameter list.
            return constructor.newInstance(*object1) as ContainerExtractor
        } catch (failure: Exception) {
            throw IllegalStateException("Unexpected error creating extractor", failure)
        }
    }

    fun clearEntries() {
        // Only the map in target is cleared, and the map in extra keeps its entries.
        val correct = target as SparseIntArray
        correct.clear()
    }

    /**
     * The stored "auto_init" preference wins first, and it defaults to true. Next comes the
     * manifest meta-data value. Without that entry, the flag in extra decides. The app is checked
     * with ensureActive before each context access.
     */
    fun isAutoInitEnabled(): Boolean {
        val holder = target as AppHolder
        val app = holder.app
        app.ensureActive()
        // When the key exists, the preference file is opened a second time to read it, with
        // ensureActive called before each access.
        if ((app.context as Application).getSharedPreferences("com.google.firebase.inappmessaging", 0).contains("auto_init")) {
            val app2 = holder.app
            app2.ensureActive()
            val sharedPreferences = (app2.context as Application)
                .getSharedPreferences("com.google.firebase.inappmessaging", 0)
            // The key was just found, so the else branch runs only if the key is removed between
            // the two reads.
            return if (sharedPreferences.contains("auto_init")) {
                sharedPreferences.getBoolean("auto_init", true)
            } else {
                true
            }
        }
        val app3 = holder.app
        app3.ensureActive()
        val context: Context = app3.context as Application
        // Without the manifest entry the runtime flag decides.
        val hasManifestFlag = try {
            val packageManager: PackageManager? = context.packageManager
            if (packageManager == null) {
                false
            } else {
                val applicationInfo: ApplicationInfo? =
                    packageManager.getApplicationInfo(context.packageName, 128)
                if (applicationInfo == null) {
                    false
                } else {
                    val metaData: BaseBundle? = applicationInfo.metaData
                    metaData != null && metaData.containsKey("firebase_inapp_messaging_auto_data_collection_enabled")
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // A package that cannot be found counts as having no manifest entry, so the runtime
            // flag decides.
            false
        }
        if (!hasManifestFlag) {
            return (this.extra as AtomicBoolean).get()
        }
        // The manifest is read a second time, this time to get the value itself.
        val app4 = holder.app
        app4.ensureActive()
        val context2: Context = app4.context as Application
        try {
            val packageManager: PackageManager? = context2.packageManager
            if (packageManager != null) {
                val applicationInfo: ApplicationInfo? =
                    packageManager.getApplicationInfo(context2.packageName, 128)
                if (applicationInfo != null) {
                    val metaData: BaseBundle? = applicationInfo.metaData
                    if (metaData != null
                        && metaData.containsKey("firebase_inapp_messaging_auto_data_collection_enabled")
                    ) {
                        // Bundle.getBoolean gives false when the entry is not a boolean.
                        return applicationInfo.metaData.getBoolean("firebase_inapp_messaging_auto_data_collection_enabled")
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
        }
        // This is reached when the manifest entry can't be read on the second lookup.
        return true
    }

    /**
     * A result code of 0 means success. Both outcomes are delivered through the executor, never on
     * the calling thread.
     */
    fun onFontRetrieved(retrievalResult: TypefaceResult) {
        val executor = this.extra as CallbackExecutor
        // target may be null, and it is passed to either task as it is.
        val pending = this.target as TaggedDelegate?
        val resultCode = retrievalResult.resultCode
        if (resultCode == 0) {
            val font = retrievalResult.typeface
            // On success, the typeface and the pending delegate go to a kind 7 KindedRunnable. On
            // failure, the result code goes to FontFailureTask.
            executor.execute(KindedRunnable(pending, false, font, 0x7))
        } else {
            executor.execute(FontFailureTask(resultCode, 0, pending))
        }
    }

    /**
     * Under the lock, the previous value is compared with the marker A_2.k before being
     * overwritten. The main-thread post happens only when the marker was still stored, so further
     * changes made before it is restored just replace the stored state. The future is completed
     * only by a success or failure state; IN_PROGRESS leaves it pending.
     */
    fun onStateChanged(lifecycleState: OperationState) {
        val lifecycleRegistry: androidx.lifecycle.A_2 = this.target as androidx.lifecycle.B_2
        val async = synchronized(lifecycleRegistry.a) {
            val pending = lifecycleRegistry.f === androidx.lifecycle.A_2.k
            lifecycleRegistry.f = lifecycleState
            pending
        }
        if (async) {
            MainThreadExecutor.getInstance().postToMainThread(lifecycleRegistry.j)
        }
        // A SuccessState completes the future and returns, so it is never also checked as a
        // failure.
        if (lifecycleState is SuccessState) {
            (extra as ResultFuture).set(lifecycleState)
            return
        }
        if (lifecycleState is FailureState) {
            (extra as ResultFuture).setError(lifecycleState.error)
        }
    }

    /**
     * Callers cannot modify the returned list.
     */
    fun tokenize(str: CharSequence): List<String> {
        val strategy = this.extra as CharSplitStrategy?
        val lexerStates = SplitIterator(strategy, this, str)
        val iterator = ArrayList<String>()
        while (lexerStates.hasNext()) {
            // Each item is cast to String, so an item of any other type throws ClassCastException.
            iterator.add(lexerStates.next() as String)
        }
        return Collections.unmodifiableList(iterator)
    }

    /**
     * For kind 3 the error consumer runs first. If it throws, downstream receives a
     * CombinedException carrying both the original error and the consumer's error.
     */
    override fun onError(error: Throwable) {
        when (this.kind) {
            3 -> {
                var failure = error
                try {
                    ((this.extra as CallbackHolder).callback as ErrorConsumer).accept(error)
                } catch (e: Throwable) {
                    android.support.v4.media.session.b_2.P(e)
                    // For example, an IOException whose consumer then throws IllegalStateException
                    // reaches downstream as one CombinedException holding both.
                    failure = CombinedException(error, e)
                }
                (this.target as ResultObserver).onError(failure)
            }

            else -> (this.target as ResultObserver).onError(error)
        }
    }

    /**
     * For kinds other than 3 the value consumer runs first. If it throws, the observer gets that
     * error and never gets onSuccess.
     */
    override fun onSuccess(value: Any?) {
        when (this.kind) {
            // Kind 3 forwards the value unchanged and runs no consumer.
            3 -> (this.target as ResultObserver).onSuccess(value)
            else -> {
                val observer = this.target as ResultObserver
                try {
                    ((this.extra as CallbackHolder).callback as ValueConsumer).accept(value)
                } catch (e: Throwable) {
                    android.support.v4.media.session.b_2.P(e)
                    observer.onError(e)
                    return
                }
                // This is reached only when the consumer returned normally.
                observer.onSuccess(value)
            }
        }
    }

    /**
     * The failed URL and error details are logged before extra is called.
     */
    override fun zza(error: zzaqk) {
        val details = error.toString()
        // The failed URL is read from target.
        val message = ea.n(StringBuilder("Failed to load URL: "), this.target as String?, "\n", details)
        val sdkFlag = zze.zza
        zzo.zzj(message)
        (this.extra as com.google.android.gms.ads.internal.util.e_2).zzc(null)
    }

    override fun toString(): String {
        when (this.kind) {
            // Only kind 10 has a custom text form; the others use the default.
            10 -> return "Bounds{lower=" + (this.target as InsetValues?) + " upper=" + (this.extra as InsetValues?) + "}"
        }
        return super.toString()
    }
}
