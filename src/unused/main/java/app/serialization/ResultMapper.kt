/*
 * Packs a type code and a captured value into a one-argument function. Depending on type, the
 * argument is a builder to add named elements to, an element index to format, or an ad to install.
 * Unlisted types print the argument, writing "(this Collection)" when it is the captured object
 * itself, so a collection does not print itself recursively.
 */
package app.serialization

import M8.e0_2
import M8.q0_2
import M8.r0_2


import com.google.android.gms.ads.nativead.NativeAd
import app.ads.view.NativeAdView

/** Maps its argument to a result with one of several small functions, chosen by [type]. */
class ResultMapper(val type: Int, val captured: Any?) : (Any?) -> Any? {
    /**
     * Each branch casts captured and variant to its expected types, so any other pairing throws
     * ClassCastException.
     */
    override fun invoke(variant: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        return when(type) {
            0 -> {captured as PolymorphicContext
                variant as K8.a_2
                K8.a_2.a(variant,"type", q0_2.b)
                K8.a_2.a(variant, "value", Y8.d_2.g("kotlinx.serialization.Polymorphic<" + (captured.baseClass as kotlin.jvm.internal.e_2).g() + ">", K8.k_2.c, arrayOf()))
            }
            1 -> {val desc = captured as K8.h_2
                // variant is an element index and must lie within both desc.e and desc.f.
                val i = variant as Int
                // For example, if desc.e[2] is "id", index 2 yields "id: " followed by the text
                // desc.f[2].i() returns.
                desc.e[i] + ": " + desc.f[i].i()
            }
            2 -> {val desc = captured as e0_2
                val i = variant as Int
                // This uses the same format as type 1, but the second part comes from desc.h(i)
                // instead of an array.
                desc.e[i] + ": " + desc.h(i).i()
            }
            3 -> {captured as r0_2
                variant as K8.a_2
                K8.a_2.a(variant, "first", captured.a.getDescriptor())
                K8.a_2.a(variant, "second", captured.b.getDescriptor())
                K8.a_2.a(variant, "third", captured.c.getDescriptor())
            }
            5 -> {
                // A null ad leaves the current one in place.
                if (variant != null)
                    (captured as NativeAdView).adHolder.nativeAd = variant as NativeAd
                // Unit is returned whether or not the ad was replaced.
                Unit
            }
            else -> if (variant === captured) "(this Collection)" else variant.toString()
        }
    }
}
