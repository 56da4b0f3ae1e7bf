/*
 * One class implements many unrelated callback interfaces. tag picks the role and target holds the
 * object that role works on, so nearly every method casts target to the one type it expects, and a
 * method called under the wrong role throws ClassCastException. Constructors either take the
 * target directly or build a default from the tag. Media methods treat target as an array of
 * loaders combined by minimum position, content methods forward to a platform ContentInfo builder,
 * and connection callbacks update a client's fields under its lock. Signal callbacks report
 * outcomes and schedule bounded retries.
 */
package dispatch

import accessibilitycommand.ViewCommand
import android.app.Application
import android.app.PendingIntent
import android.content.ClipData
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.util.Log
import android.util.Pair
import android.view.ContentInfo
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.z1_2
import appmodule.AppModule
import appmodule.ModuleProvider
import boundaryutil.BoundaryCasts
import buffers.SizedBuffer
import callbacktypes.CallbackTarget
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.internal.client.zzbd
import com.google.android.gms.ads.internal.util.client.zzo
import com.google.android.gms.ads.internal.util.zze
import com.google.android.gms.ads.internal.zzv
import com.google.android.gms.ads.nonagon.signalgeneration.zzaa
import com.google.android.gms.ads.nonagon.signalgeneration.zzau
import com.google.android.gms.ads.nonagon.signalgeneration.zzbk
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.common.api.internal.zabz
import com.google.android.gms.internal.ads.zzbdc
import com.google.android.gms.internal.ads.zzgcx
import com.google.android.gms.internal.location.zzaz
import com.google.android.gms.tasks.TaskCompletionSource
import compat.ContentInfoApi
import contentcompat.ContentBuilder
import contentcompat.ContentData
import contentcompat31.PlatformContentData
import defaults.Registry
import functionholders.FunctionHolder
import hlsmedia.PlaylistMediaPeriod
import inappcommon.DismissListener
import inappcommon.MessageLog
import inappcore.MessageCallbacksImpl
import inappdisplay.DismissAction
import inappmodel.DismissType
import java.lang.reflect.InvocationTargetException
import loadinfo.LoadInfo
import mapping.Mapper
import mediacommon.TrackGroupData
import mediasource.BufferedLoader
import mediasource.LoadCallback
import mediasource.TrackSet
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import osapi.HandlerApi28
import pageraccess.PageAccessibilityProvider
import pagerview.PagingView
import platformapi.Api24Impl
import providercache.CachedProvider
import providerapi.ValueProvider
import providerfactory.FactoryProvider
import signal.CompletionCallback
import stream.StreamOperator
import stream.ValueCollector
import stream.ValueStream
import varargs.VarargFunction
import webkitprovider.ProviderFactory

/**
 * Shared delegate: [tag] selects which object [target] holds and which of the
 * implemented callbacks applies to it.
 */
open class TaggedDelegate : ValueStream, StreamOperator, LoadCallback, BufferedLoader, Mapper, CompletionCallback,
    DismissListener, RewardItem, ContentBuilder, ViewCommand, ProviderFactory, MaxAdListener,
    PAGInterstitialAdInteractionListener, RewardedAdEventListener, zzgcx<Any?>, zabz, RemoteCall<zzaz, Void?>,
    CallbackTarget {

    companion object {
        /**
         * This value is shared by every instance, whatever its tag or target.
         */
        var application: Application? = null;

        /**
         * Volatile so a write from one thread is seen by others.
         */
        @Volatile
        var instance: TaggedDelegate? = null;
    }

    /**
     * The tag is fixed at construction. Only the tag-taking constructor and accept branch on it;
     * the other methods rely on the caller pairing the tag with a matching target.
     */
    val tag: Int

    /**
     * Each method casts target to the one type it needs. Only buildComponent accepts null here,
     * and it turns null into an explicit IllegalStateException.
     */
    var target: Any? = null;

    /**
     * This is the general form: target is stored as given, null included.
     */
    constructor(tag: Int, target: Any?) {
        this.tag = tag
        this.target = target
    }

    /**
     * The flag is ignored, and target stays null.
     */
    constructor(tag: Int, flag: Boolean) {
        this.tag = tag
    }

    /**
     * A bare tag builds its own default target: a registry, a buffer of size 10, a map, a
     * main-thread Handler or an API-dependent function object.
     */
    constructor(tag: Int) {
        this.tag = tag
        when (tag) {
            6 -> target = Registry()
            9 -> target = SizedBuffer(10)
            // 8 / 0.75 + 1 = 11.67, truncated to 11. This leaves room for 8 entries under the
            // default 0.75 load factor before a resize.
            11 -> target = LinkedHashMap<Any?, Any?>((8 / 0.75f + 1.0f).toInt())
            // The Handler is bound to the main looper, so whatever it runs executes on the main
            // thread.
            19 -> {
                val mainLooper = Looper.getMainLooper()
                val handler: Handler
                // An async Handler's messages are not held back by synchronization barriers. API
                // 28 exposes this publicly; older versions only through the hidden constructor.
                if (Build.VERSION.SDK_INT >= 28) {
                    handler = HandlerApi28.createAsync(mainLooper)
                } else {
                    // Reflective access to the hidden async Handler constructor
                    handler = try {
                        // The constructor is looked up by the parameter types Looper,
                        // Handler.Callback and boolean, and is called with the main looper, no
                        // callback and true.
                        Handler::class.java
                            .getDeclaredConstructor(
                                Looper::class.java,
                                Handler.Callback::class.java,
                                Boolean::class.javaPrimitiveType
                            )
                            .newInstance(mainLooper, null, true)
                    } catch (e: IllegalAccessException) {
                        // If the constructor cannot be reached, a plain Handler is used, whose
                        // messages are not async.
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                        Handler(mainLooper)
                    } catch (e: InstantiationException) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                        Handler(mainLooper)
                    } catch (e: NoSuchMethodException) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                        Handler(mainLooper)
                    } catch (e: InvocationTargetException) {
                        // The constructor itself threw: unchecked causes propagate as they are,
                        // checked ones are wrapped.
                        val cause = e.cause
                        if (cause is RuntimeException) {
                            throw cause
                        }
                        if (cause is Error) {
                            throw cause
                        }
                        // So an InvocationTargetException always ends the constructor with an
                        // exception, whereas the three catches above fall back to a plain Handler.
                        throw RuntimeException(cause)
                    }
                }
                // Every path that reaches this line has produced a Handler; the others have
                // thrown.
                target = handler
            }
            23 -> target = HashMap<Any?, Any?>()
            else -> {
                // Any tag not listed above, including 0, lands here; the target depends on the API
                // level.
                if (Build.VERSION.SDK_INT >= 24) {
                    target = Api24Impl()
                } else {
                    target = VarargFunction(6)
                }
            }
        }
    }

    /**
     * Tag 13: the target is a ContentInfo builder created from the clip data.
     */
    constructor(data: ClipData, source: Int) {
        this.tag = 13
        // Only the ContentInfo methods (setLinkUri, setFlags, setExtras and build) expect this
        // target, and they cast it to ContentInfo.Builder.
        this.target = ContentInfoApi.createBuilder(data, source)
    }

    @Throws(RemoteException::class)
    override fun accept(client: zzaz, source: TaskCompletionSource<Void?>) {
        // Tag 26 holds a Location; any other tag holds a PendingIntent. If the client call throws,
        // the task source is left incomplete.
        when (tag) {
            26 -> {
                val location = target as Location
                client.zzJ(location)
                // Completing with null marks the call as successful; the task carries no value.
                source.setResult(null)
            }
            else -> {
                val intent = target as PendingIntent
                client.zzt(intent)
                source.setResult(null)
            }
        }
    }

    /**
     * The result is whatever the vararg function returns for that array, unchanged.
     */
    override fun apply(input: Any?): Any? {
        // The single input is wrapped in a one-element array for the vararg call.
        return ((target as FunctionHolder).function as VarargFunction).apply(arrayOf<Any?>(input))
    }

    /**
     * The setters write to the held builder, so only a build call made after them reflects their
     * values.
     */
    override fun setLinkUri(uri: Uri?) {
        ContentInfoApi.setLinkUri(target as ContentInfo.Builder, uri)
    }

    /**
     * Each call wraps the built ContentInfo twice, first in PlatformContentData and then in
     * ContentData.
     */
    override fun build(): ContentData {
        return ContentData(PlatformContentData((target as ContentInfo.Builder).build()))
    }

    override fun onDismissed() {
        val action = target as DismissAction
        val display = action.display
        // Callbacks are notified only while a message is showing. Removal and clearing always run.
        if (display.currentMessage != null) {
            val callbacks = display.callbacks
            if (callbacks != null) {
                // AUTO is the only dismiss type this callback sends.
                val type = DismissType.AUTO
                (callbacks as MessageCallbacksImpl).onMessageDismissed(type)
            }
        }
        val activity = action.activity
        MessageLog.debug("Dismissing fiam")
        // The activity comes from the action stored in target, not from this callback.
        display.removeDisplayedMessage(activity)
        // Clearing both makes a repeated dismiss skip the notification above.
        display.currentMessage = null
        display.callbacks = null
    }

    /**
     * The factory's raw result is passed through BoundaryCasts to the provider boundary interface,
     * then cast again in Kotlin for the return type.
     */
    override fun createWebView(view: WebView): WebViewProviderBoundaryInterface {
        return BoundaryCasts.cast(
            WebViewProviderBoundaryInterface::class.java,
            (target as WebViewProviderFactoryBoundaryInterface).createWebView(view)
        ) as WebViewProviderBoundaryInterface
    }

    override fun onContinueLoadingRequested(source: BufferedLoader) {
        val period = target as PlaylistMediaPeriod
        // The period, not the loader passed as source, is reported, so the callback sees a single
        // source for all child loaders.
        period.callback.onContinueLoadingRequested(period)
    }

    /**
     * Repeats passes while any loader made progress. A pass calls only loaders at the overall
     * minimum next-load position or at or behind playback. For example, loaders at 5000 and 8000
     * with playback at 6000 call only the first. Returns true if any pass progressed.
     */
    override fun continueLoading(info: LoadInfo): Boolean {
        // loaded holds the overall answer. madeProgress covers only the current pass and decides
        // whether another pass runs.
        var loaded = false
        var madeProgress: Boolean
        do {
            val nextLoadPositionUs = getNextLoadPositionUs()
            // Recomputed every pass because loading moves positions. MIN_VALUE means every loader
            // is finished, so the loop stops.
            if (nextLoadPositionUs == Long.MIN_VALUE) {
                return loaded
            }
            val loaders = target as Array<BufferedLoader>
            madeProgress = false
            for (loader in loaders) {
                val loaderNextLoadPositionUs = loader.getNextLoadPositionUs()
                // A finished loader at MIN_VALUE is never treated as behind, even though MIN_VALUE
                // is below any playback position.
                val isLoaderBehind = loaderNextLoadPositionUs != Long.MIN_VALUE &&
                    loaderNextLoadPositionUs <= info.playbackPositionUs
                // For example, with loaders at 1000 and 3000 and playback at 500, a pass calls
                // only the first. If that loader moves to 4000, the next pass's minimum is 3000
                // and only the second is called.
                if (loaderNextLoadPositionUs == nextLoadPositionUs || isLoaderBehind) {
                    // or is used rather than ||, so every eligible loader is still called after
                    // one has made progress.
                    madeProgress = madeProgress or loader.continueLoading(info)
                }
            }
            loaded = loaded or madeProgress
        } while (madeProgress)
        return loaded
    }

    /**
     * getAmount and getType expose the wrapped reward item's amount and name through the
     * RewardItem interface.
     */
    override fun getAmount(): Int {
        return (target as PAGRewardItem).rewardAmount
    }

    /**
     * Same minimum rule as getNextLoadPositionUs, applied to buffered positions.
     */
    override fun getBufferedPositionUs(): Long {
        val loaders = target as Array<BufferedLoader>
        var min = Long.MAX_VALUE
        for (loader in loaders) {
            val bufferedPositionUs = loader.getBufferedPositionUs()
            if (bufferedPositionUs != Long.MIN_VALUE) {
                min = Math.min(min, bufferedPositionUs)
            }
        }
        // The MAX_VALUE start also serves as the no-result marker, so loaders that all report
        // MAX_VALUE give MIN_VALUE too.
        if (min == Long.MAX_VALUE) {
            return Long.MIN_VALUE
        }
        return min
    }

    /**
     * Minimum over loaders, skipping finished ones that report MIN_VALUE. For example, {MIN_VALUE,
     * 4000, 2500} gives 2500. With no loaders, or all finished, the result is MIN_VALUE.
     */
    override fun getNextLoadPositionUs(): Long {
        val loaders = target as Array<BufferedLoader>
        var min = Long.MAX_VALUE
        for (loader in loaders) {
            val nextLoadPositionUs = loader.getNextLoadPositionUs()
            if (nextLoadPositionUs != Long.MIN_VALUE) {
                min = Math.min(min, nextLoadPositionUs)
            }
        }
        if (min == Long.MAX_VALUE) {
            return Long.MIN_VALUE
        }
        return min
    }

    /**
     * As in createWebView, the factory's statics are passed through BoundaryCasts before the
     * Kotlin cast.
     */
    override fun getStatics(): StaticsBoundaryInterface {
        return BoundaryCasts.cast(
            StaticsBoundaryInterface::class.java,
            (target as WebViewProviderFactoryBoundaryInterface).statics
        ) as StaticsBoundaryInterface
    }

    override fun getType(): String {
        return (target as PAGRewardItem).rewardName
    }

    /**
     * value and observe both delegate to the wrapped stream, so this instance reads as that
     * stream.
     */
    override val value: Any?
        get() = (target as ValueStream).value

    override fun setFlags(flags: Int) {
        ContentInfoApi.setFlags(target as ContentInfo.Builder, flags)
    }

    override fun getSupportedFeatures(): Array<String> {
        return (target as WebViewProviderFactoryBoundaryInterface).supportedFeatures
    }

    /**
     * True if any loader is loading; an empty array gives false.
     */
    override fun isLoading(): Boolean {
        val loaders = target as Array<BufferedLoader>
        for (loader in loaders) {
            // The scan stops at the first loader that is loading, so later loaders are not
            // queried.
            if (loader.isLoading()) {
                return true
            }
        }
        return false
    }

    override fun perform(view: View): Boolean {
        // A view that is not a PagingView makes this cast throw ClassCastException.
        val pager = view as PagingView
        val provider = target as PageAccessibilityProvider
        // The next index comes from the view passed in, but the move happens on the provider's
        // pager and only when user input is enabled. True is returned either way.
        val nextItem = pager.currentItem + 1
        val providerPager = provider.pager as PagingView
        if (providerPager.userInputEnabled) {
            providerPager.moveToItem(nextItem, true)
        }
        return true
    }

    /**
     * The call suspends for as long as the wrapped stream's observe does, and returns its result.
     */
    override suspend fun observe(collector: ValueCollector): Any? {
        return (target as ValueStream).observe(collector)
    }

    /**
     * Throws if no AppModule is set. b, c and d must be assigned first, since e through h are
     * built from them. b and c are wrapped by CachedProvider; d is not.
     */
    fun buildComponent(): z1_2 {
        // The nullable cast lets a missing module reach the explicit check below instead of
        // failing inside the cast.
        val module = target as AppModule?
        if (module == null) {
            throw IllegalStateException(AppModule::class.java.canonicalName + " must be set")
        }
        val component = z1_2()
        component.b = CachedProvider.wrap(ModuleProvider(module, 0))
        val secondProvider = CachedProvider.wrap(ModuleProvider(module, 2))
        component.c = secondProvider
        val moduleProvider = ModuleProvider(module, 1)
        component.d = moduleProvider
        // b is read back from the component, so the factories get the CachedProvider wrapper, as
        // with secondProvider, while d stays the raw ModuleProvider.
        val first1 = component.b as ValueProvider
        // e, f, g and h share the same three providers and differ only in the kind passed last: 3,
        // 2, 0 and 1.
        component.e = CachedProvider.wrap(FactoryProvider(first1, secondProvider, moduleProvider, 3))
        val first2 = component.b as ValueProvider
        val second2 = component.c as ValueProvider
        val module2 = component.d as ModuleProvider
        component.f = CachedProvider.wrap(FactoryProvider(first2, second2, module2, 2))
        val first3 = component.b as ValueProvider
        val second3 = component.c as ValueProvider
        val module3 = component.d as ModuleProvider
        component.g = CachedProvider.wrap(FactoryProvider(first3, second3, module3, 0))
        val first4 = component.b as ValueProvider
        val second4 = component.c as ValueProvider
        val module4 = component.d as ModuleProvider
        component.h = CachedProvider.wrap(FactoryProvider(first4, second4, module4, 1))
        // Each call creates a new component and new ModuleProviders for the module.
        return component
    }

    // Runs once the last pending child is prepared and merges all track groups
    fun onPrepared() {
        val period = target as PlaylistMediaPeriod
        // Each prepared child decrements the shared count. Only the call that brings it to zero
        // merges and reports.
        if (--period.pendingPrepareCount > 0) {
            // With three children, the first two calls return here, leaving 2 and then 1. Only the
            // third call, which reaches 0, merges.
            return
        }
        // Two passes: the first sums the group counts to size the array, then groups are copied in
        // wrapper order. For example, wrappers with 2 and 3 groups fill indices 0-1 and 2-4 of a
        // 5-slot array.
        val wrappers = period.sampleWrappers
        var totalTrackGroupCount = 0
        for (wrapper in wrappers) {
            // Each wrapper must already be prepared; assertPrepared runs before every read of its
            // track set.
            wrapper.assertPrepared()
            totalTrackGroupCount += wrapper.trackSet.length
        }
        // Every slot gets filled, because the second pass copies exactly the groups counted in the
        // first.
        val trackGroups = arrayOfNulls<TrackGroupData>(totalTrackGroupCount)
        val wrappers1 = period.sampleWrappers
        var trackGroupIndex = 0
        for (wrapper in wrappers1) {
            wrapper.assertPrepared()
            val wrapperTrackGroupCount = wrapper.trackSet.length
            var j = 0
            while (j < wrapperTrackGroupCount) {
                wrapper.assertPrepared()
                // trackGroupIndex runs across all wrappers, while j restarts at 0 for each one.
                trackGroups[trackGroupIndex] = wrapper.trackSet.get(j)
                j++
                trackGroupIndex++
            }
        }
        // The merged set is stored before the callback, so onPrepared sees it.
        period.trackSet = TrackSet(trackGroups)
        period.callback.onPrepared(period)
    }

    /**
     * Every loader gets the same position, and finished loaders are not skipped.
     */
    override fun reevaluateBuffer(positionUs: Long) {
        val loaders = target as Array<BufferedLoader>
        for (loader in loaders) {
            loader.reevaluateBuffer(positionUs)
        }
    }

    override fun setExtras(bundle: Bundle?) {
        ContentInfoApi.setExtras(target as ContentInfo.Builder, bundle)
    }

    override fun zaa(result: ConnectionResult) {
        val client = target as com.google.android.gms.common.api.internal.b_2
        // l is set and d runs under lock n. The finally block releases the lock even if d throws.
        client.n.lock()
        try {
            client.l = result
            com.google.android.gms.common.api.internal.b_2.d(client)
        } finally {
            client.n.unlock()
        }
    }

    override fun zab(bundle: Bundle?) {
        val client = target as com.google.android.gms.common.api.internal.b_2
        client.n.lock()
        try {
            // A connection without error is recorded as RESULT_SUCCESS through the same locked
            // path as zaa.
            client.l = ConnectionResult.RESULT_SUCCESS
            com.google.android.gms.common.api.internal.b_2.d(client)
        } finally {
            client.n.unlock()
        }
    }

    override fun zac(cause: Int, flag: Boolean) {
        val client = target as com.google.android.gms.common.api.internal.b_2
        val lock = client.n
        // The lock is taken before the try, so unlock runs only once the lock is actually held.
        lock.lock()
        try {
            // When m is set, this clears it, forwards to c and resets l and k. Otherwise it sets m
            // and reports the suspension to e.
            if (client.m) {
                client.m = false
                // If c.zac throws, l and k are not cleared, though the finally block still
                // releases the lock.
                client.c.zac(cause, flag)
                client.l = null
                client.k = null
            } else {
                client.m = true
                // The suspension is reported while n is held, so e's handler runs under the lock.
                client.e.onConnectionSuspended(cause)
            }
        } finally {
            lock.unlock()
        }
    }

    /**
     * trySetResult does not throw if the task is already complete.
     */
    override fun onComplete() {
        (target as TaskCompletionSource<Any?>).trySetResult(null)
    }

    override fun zzb(result: Any?) {
        result as zzbk
        zze.zza
        zzo.zze("Initialized webview successfully for SDKCore.")
        val zzjV = zzbdc.zzjV
        // Everything after the message call runs only when the zzjV setting read through
        // zzbd.zzc() is true.
        if (zzbd.zzc().zzb(zzjV) as Boolean) {
            val signalGenerator = target as zzau
            // sgi_rn carries the retry counter's current value, which is how many retries the
            // failure path counted before this success.
            zzaa.zzd(
                signalGenerator.l, null, "sgs",
                Pair("se", "query_g"),
                Pair("ad_format", AdFormat.BANNER.name),
                Pair("rtype", Integer.toString(6)),
                Pair("scar", "true"),
                Pair("sgi_rn", Integer.toString(signalGenerator.D.get()))
            )
            // Marking success here stops the retry path in zza.
            signalGenerator.C.set(true)
        }
    }

    override fun zza(error: Throwable) {
        zzv.zzp().zzw(error, "SignalGeneratorImpl.initializeWebViewForSignalCollection")
        val signalGenerator = target as zzau
        // retryCounter is the same object that zzb reports on success. It advances below only when
        // a retry is considered.
        val retryCounter = signalGenerator.D
        // The failure event carries the count before this failure increments it.
        zzaa.zzd(
            signalGenerator.l, null, "sgf",
            Pair("sgf_reason", error.message),
            Pair("se", "query_g"),
            Pair("ad_format", AdFormat.BANNER.name),
            Pair("rtype", Integer.toString(6)),
            Pair("scar", "true"),
            Pair("sgi_rn", Integer.toString(retryCounter.get()))
        )
        zze.zza
        zzo.zzh("Failed to initialize webview for loading SDKCore. ", error)
        val zzjV = zzbdc.zzjV
        // Retries only while the flag is on and no initialization has succeeded yet. Attempts are
        // numbered from 0 by getAndIncrement. With a limit of 3, failures 0, 1 and 2 call c() and
        // later ones do not.
        if (zzbd.zzc().zzb(zzjV) as Boolean && !signalGenerator.C.get()) {
            val attempt = retryCounter.getAndIncrement()
            val zzjW = zzbdc.zzjW
            // The limit is read from the zzjW setting on each failure, so a changed setting
            // applies from the next failure.
            if (attempt < (zzbd.zzc().zzb(zzjW) as Int)) {
                signalGenerator.c()
            }
        }
    }
}
