/*
 * Packs a type code and one captured value into a no-argument function, so a deferred call can run
 * one of several small actions and return its result. Unlisted types return captured itself.
 */
package app.serialization

import M8.c0_2

import android.app.Dialog
import androidx.lifecycle.M_2
import androidx.lifecycle.X_2

import java.util.ArrayList

/** Runs one of several small actions, chosen by [type], on the [captured] value. */
class ActionRunner(val type: Int, val captured: Any?) : () -> Any? {
    /**
     * Each branch casts captured to the type it expects, so a wrong type/captured pairing throws
     * ClassCastException.
     */
    override fun invoke() : Any? {
        @Suppress("UNCHECKED_CAST")
        return when(type) {
            0 -> {captured as PolymorphicContext
                Y8.d_2.f("kotlinx.serialization.Polymorphic", K8.c_2.c, arrayOf(),
                    ResultMapper(0, captured))
                    .let { desc -> K8.b_2(desc, captured.baseClass) }
            }
            // Only the first element is used, and an empty list throws IndexOutOfBoundsException.
            1 -> {captured as ArrayList<Any?>
                (captured[0] as s8.k_2).b()
            }
            2 -> {captured as J1.g_2
                // captured serves both as the lifecycle owner and as the argument of the observer
                // registered on it.
                captured.lifecycle.addObserver(
                    J1.b_2(0, captured)
                )
            }
            3 -> {captured as K8.h_2
                c0_2.e(captured, captured.j)
            }
            // dismiss returns Unit, so this type's result carries no value.
            6 -> {captured as Dialog
                captured.dismiss()
            }
            // Arrays and iterables need separate branches because a Kotlin Array is not an
            // Iterable.
            9 -> (captured as Array<Any?>).iterator()
            10 -> (captured as Iterable<Any?>).iterator()
            11 -> M_2
                .f(captured as X_2)
            else -> captured
        }
    }
}
