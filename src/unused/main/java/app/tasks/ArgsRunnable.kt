/*
 * Runs one deferred three-argument call, with the branch chosen by kind when run executes. The
 * constructor only stores the three untyped values and the kind. run then casts each value to the
 * type its branch expects and passes them on, usually as receiver and arguments of a single call.
 * Most branches add no logic of their own. Branches 0, 2 and 3 read extra state from first, or
 * change it, before they call out.
 */
package app.tasks

import android.app.Activity
import android.content.Context
import android.view.View

import app.core.DelayedAction
import layout.LayoutCallback
import media.BannerController
import media.LoadData
import media.LoadListener
import media.PeriodId
import tabs.TabsSession
import tracker.LayoutTracker
import values.KeyedValue

import com.applovin.impl.b1_2
import com.applovin.impl.b8_2
import com.applovin.impl.g5_2
import com.applovin.impl.j4_2
import com.applovin.impl.l2
import com.applovin.impl.mediation.ads.MaxAdViewImpl
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.impl.r0_2
import com.applovin.impl.t4_2
import com.applovin.impl.u4_2
import com.applovin.impl.v0_2
import com.applovin.impl.v3_2
import com.applovin.impl.y1_2
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdReviewListener
import com.applovin.mediation.MaxError
import com.applovin.sdk.AppLovinPostbackListener
import com.google.android.gms.common.util.BiConsumer
import com.my.target.bb
import com.my.target.common.MyTargetConfig
import com.my.target.d3
import com.my.target.h0_2
import com.my.target.h6
import com.my.target.i8_2
import com.my.target.j7_2
import com.my.target.lb
import com.my.target.m3_2
import com.my.target.nativeads.banners.NativeBanner
import com.my.target.nativeads.banners.NativePromoBanner
import com.my.target.s7_2
import com.my.target.z1_2
import com.yandex.div.state.DivStateCacheImpl

import java.util.concurrent.Executor

/**
 * Runs one of several deferred three-argument actions, chosen by [kind].
 */
class ArgsRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : Runnable {
    /**
     * Each branch casts first, second and third to the types it needs. A cast to a non-null type
     * throws if the value is null or of another type. A cast to a nullable type lets null pass
     * through to the method being called. Kinds 0 through 28 each have their own branch, and every
     * other value goes to the else branch.
     */
    override fun run() {
        when (kind) {
            // The listener gets the error tagged with the dispatcher's window index and period id.
            // These are read when run executes, not when the runnable is built.
            0 -> {
                val dispatcher = first as SessionEventDispatcher
                val error = third as Exception?
                (second as SessionEventListener).onSessionError(dispatcher.windowIndex, dispatcher.periodId, error)
            }
            // The string and value go to the consumer unchanged. Because the cast is unchecked, a
            // consumer with other type parameters fails only once it uses the arguments.
            1 -> {
                @Suppress("UNCHECKED_CAST")
                (first as BiConsumer<String?, KeyedValue?>).accept(second as String?, third as KeyedValue?)
            }
            // This works like kind 0 but reports a load event. Window index and period id come
            // from the controller, and the load data comes from third.
            2 -> {
                val controller = first as BannerController
                val data = third as LoadData?
                (second as LoadListener).onLoadEvent(controller.windowIndex, controller.periodId as PeriodId?, data)
            }
            // The b field of first holds a registered layout callback. The callback is removed
            // from the tracker for this activity and b is then set to null, so a second run skips
            // the removal.
            3 -> {
                val ref = first as kotlin.jvm.internal.w_2
                val closeAction = second as DelayedAction
                val activity = third as Activity?
                val callback = ref.b as LayoutCallback?
                if (callback != null) {
                    LayoutTracker.instance.removeCallback(activity, callback)
                    ref.b = null
                }
                // The close action is flushed whether or not a callback was still registered.
                closeAction.flush()
            }
            // Kinds 4 to 13 each forward their arguments in order to one call and add no logic. In
            // kinds 7 and 8, first is a string argument and not the receiver.
            4 -> {
                (first as bb).a(second as String?, third as Context?)
            }
            5 -> {
                (first as d3).c(second as h6?, third as Context?)
            }
            6 -> {
                (first as i8_2).a(second as s7_2?, third as Context?)
            }
            // Kinds 7 and 8 call the same overloaded static method. The cast of second picks the
            // overload: a native banner here and a promo banner in kind 8.
            7 -> {
                j7_2.a(first as String?, second as NativeBanner?, third as Context?)
            }
            8 -> {
                j7_2.a(first as String?, second as NativePromoBanner?, third as Context?)
            }
            9 -> {
                (first as com.my.target.l_2).a(second as com.my.target.t_2?, third as com.my.target.m_2?)
            }
            10 -> {
                (first as com.my.target.l_2).b(second as h6?, third as Context?)
            }
            11 -> {
                (first as lb).a(second as Context?, third as h0_2?)
            }
            12 -> {
                m3_2.c(first as m3_2, second as h6?, third as Context?)
            }
            13 -> {
                (first as z1_2).c(second as MyTargetConfig?, third as Context?)
            }
            14 -> {
                // From kind 14 on, most branches pass first as the leading argument of a static
                // method, followed by second and third. Kind 20 is the exception: it passes a
                // nullable listener first.
                com.applovin.impl.adview.a_2.m(first as com.applovin.impl.adview.a_2, second as String?, third as String?)
            }
            15 -> {
                b1_2.a(first as b1_2, second as com.applovin.impl.sdk.ad.b_2?, third as TabsSession?)
            }
            16 -> {
                b1_2.b(first as b1_2, second as List<*>?, third as TabsSession?)
            }
            17 -> {
                b8_2.e(first as b8_2, second as com.applovin.impl.sdk.network.e_2?, third as AppLovinPostbackListener?)
            }
            18 -> {
                g5_2.e(first as g5_2, second as u4_2?, third as t4_2.a_2?)
            }
            19 -> {
                j4_2.d(first as j4_2, second as Executor?, third as j4_2.b_2?)
            }
            20 -> {
                l2.B(first as MaxAdReviewListener?, second as String?, third as MaxAd?)
            }
            21 -> {
                MaxAdViewImpl.b(first as MaxAdViewImpl, second as com.applovin.impl.mediation.ads.a_2.a_3?,
                    third as com.applovin.impl.mediation.d_2.b_2?)
            }
            // Here first is the nested callback type of the fullscreen ad, not the ad itself.
            22 -> {
                MaxFullscreenAdImpl.b_2.a(first as MaxFullscreenAdImpl.b_2, second as String?, third as MaxError?)
            }
            23 -> {
                com.applovin.impl.sdk.network.b_2.e(first as com.applovin.impl.sdk.network.b_2,
                    second as com.applovin.impl.sdk.network.d_2?, third as AppLovinPostbackListener?)
            }
            24 -> {
                v0_2.b(first as v0_2, second as r0_2?, third as Activity?)
            }
            25 -> {
                // Kinds 25 and 26 call two different static methods on the same receiver type.
                v3_2.b(first as v3_2, second as View?, third as List<*>?)
            }
            26 -> {
                v3_2.c(first as v3_2, second as String?, third as Runnable?)
            }
            27 -> {
                com.applovin.impl.z1_2.b(first as com.applovin.impl.z1_2, second as y1_2?, third as List<*>?)
            }
            28 -> {
                com.monetization.ads.mediation.banner.d_2.b(first as com.monetization.ads.mediation.banner.d_2,
                    second as View?, third as com.monetization.ads.mediation.banner.d_2.a_2?)
            }
            else -> {
                // Any kind not matched above ends up here, including negative values and values
                // above 28. An unexpected kind therefore throws at this cast unless first really
                // is a div state cache.
                DivStateCacheImpl.a(first as DivStateCacheImpl, second as String?, third as String?)
            }
        }
    }
}
