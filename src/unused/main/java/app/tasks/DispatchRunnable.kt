package app.tasks

import android.app.Activity
import android.os.Build

import dispatch.TaggedDelegate
import endicon.DropdownDelegate
import endicon.IconToggleDelegate
import recreate.RecreateCallbacks
import recreate.RecreateHelper
import relay.RelayTask
import sheet.SettleTracker
import state.ToggleState
import sync.PendingCounter

import com.applovin.adview.AppLovinFullscreenActivity
import com.applovin.impl.communicator.CommunicatorMessageImpl
import com.applovin.impl.communicator.MessagingServiceImpl
import com.applovin.impl.mediation.ads.MaxAdViewImpl
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.my.target.a3_2
import com.my.target.bc
import com.my.target.common.MyTargetContentProvider
import com.my.target.common.views.StarsRatingView
import com.my.target.d9_2
import com.my.target.e3_2
import com.my.target.g5_2
import com.my.target.j3_2
import com.my.target.m0
import com.my.target.u9
import com.my.target.yb

/**
 * Runs one of several deferred actions on [target], chosen by [opcode].
 */
class DispatchRunnable(
    val opcode: Int,
    val target: Any?
) : Runnable {

    override fun run() {
        // Each opcode casts target to its own type, so a mismatched pair throws
        // ClassCastException. Any opcode not listed, negatives included, runs the last branch.
            0 -> {
                (target as SessionReference).run {
                    // The released flag makes this idempotent: a second run neither releases the
                    // session again nor touches owner.references.
                    if (!released) {
                        session?.release(dispatcher)
                        owner.references.remove(this)
                        released = true
                    }
                }
            }
            1 -> (target as CompletionCallback).complete(null)
            2 -> (target as TaggedDelegate).completeTracks()
            3 -> {
                (target as PendingCounter).run {
                    // Decrements are serialized on lock, and a cancelled counter ignores them.
                    synchronized(lock) {
                        if (!cancelled) {
                            val remaining = --pending
                            // Reaching exactly zero completes; going below zero fails. With
                            // pending at 1 the first run completes, and a second run takes it to
                            // -1 and fails.
                            if (remaining <= 0) {
                                if (pending < 0) fail(IllegalStateException())
                                else complete()
                            }
                        }
                    }
                }
            }
            4 -> {
                (target as SettleTracker).run {
                    // Cleared before either branch, so the tracker can be posted again even when
                    // neither branch acts.
                    posted = false
                    val behavior = sheetBehavior as SideSheetBehavior<*>
                    val dragHelper = behavior.i
                    if (dragHelper != null && dragHelper.g()) settle(targetState)
                    else if (behavior.h == 2) behavior.r(targetState)
                }
            }
            5 -> (target as IconToggleDelegate).setActive(true)
            6 -> {
                (target as DropdownDelegate).run {
                    val showing = textView.isPopupShowing
                    // The popup state is read once, so setActive and popupShowing always get the
                    // same value.
                    setActive(showing)
                    popupShowing = showing
                }
            }
            7 -> (target as TextInputLayout).e.requestLayout()
            8 -> {
                (target as Activity).run {
                    if (!isFinishing) {
                        val handler = RecreateHelper.mainHandler
                        val relaunchMethod = RecreateHelper.relaunchMethod
                        val sdk = Build.VERSION.SDK_INT
                        if (sdk >= Build.VERSION_CODES.P) {
                            recreate()
                        } else {
                            // On API 26 and 27 the reflective path needs relaunchMethod. On every
                            // version it needs one of the stop methods. Otherwise control drops to
                            // the plain recreate below.
                            if ((sdk != Build.VERSION_CODES.O && sdk != Build.VERSION_CODES.O_MR1 || relaunchMethod != null) && (RecreateHelper.stopMethod != null || RecreateHelper.legacyStopMethod != null)) {
                                try {
                                    val token = RecreateHelper.tokenField[this]
                                    if (token != null) {
                                        val thread = RecreateHelper.threadField[this]
                                        if (thread != null) {
                                            val app = application
                                            val callbacks = RecreateCallbacks(this)
                                            app.registerActivityLifecycleCallbacks(callbacks)
                                            handler.post(RelayTask(callbacks, false, token, 2))

                                            try {
                                                val isOreo = sdk == Build.VERSION_CODES.O || sdk == Build.VERSION_CODES.O_MR1
                                                if (isOreo) {
                                                    relaunchMethod.invoke(thread, *arrayOf(token, null, null, 0, false, null, null, false, false))
                                                } else {
                                                    recreate()
                                                }
                                            } finally {
                                                // Posted from finally, so it is queued whether or
                                                // not the relaunch throws.
                                                handler.post(RelayTask(app, false, callbacks, 3))
                                            }
                                            // Returning here skips the fallback recreate, so the
                                            // activity is not recreated twice.
                                            return
                                        }
                                    }
                                } catch (e: Throwable) {
                                    // Falls back to a plain recreate below.
                                }
                            }
                            // Reached when reflection is unavailable, the token or thread is null,
                            // or anything in the reflective path threw.
                            recreate()
                        }
                    }
                }
            }
            11 -> (target as a3_2).b()
            12 -> (target as bc).b()
            13 -> (target as d9_2).e()
            14 -> (target as e3_2).g()
            15 -> (target as e3_2.b_2).d()
            16 -> (target as g5_2).q()
            17 -> (target as j3_2).a()
            18 -> (target as m0).c()
            19 -> (target as u9).b()
            20 -> (target as yb).a()
            21 -> {
                (target as ToggleState).run {
                    // Only an enabled, unlocked state stays enabled. A locked one is switched off,
                    // and a disabled one never turns on.
                    enabled = if (enabled && locked || !enabled) false else true
                }
            }
            22 -> (target as MyTargetContentProvider).a()
            23 -> (target as StarsRatingView).a()
            24 -> {
                (target as androidx.lifecycle.F_2).run {
                    val registry = g
                    if (c == 0) {
                        d = true
                        registry.c(androidx.lifecycle.n_2.ON_PAUSE)
                    }
                    // d can be set by the branch above, so when c and b are both zero this run
                    // sends ON_PAUSE then ON_STOP.
                    if (b == 0 && d) {
                        registry.c(androidx.lifecycle.n_2.ON_STOP)
                        e = true
                    }
                }
            }
            25 -> AppLovinFullscreenActivity.a(target as AppLovinFullscreenActivity)
            26 -> MessagingServiceImpl.d(target as CommunicatorMessageImpl)
            27 -> MaxAdViewImpl.i(target as MaxAdViewImpl)
            28 -> MaxFullscreenAdImpl.i(target as MaxFullscreenAdImpl)
            else -> MaxFullscreenAdImpl.b_2.e(target as MaxFullscreenAdImpl.b_2)
        }
    }
}
