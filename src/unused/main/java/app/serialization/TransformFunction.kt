/*
 * Packs a type code into a stateless one-argument function, so one class serves as many small
 * lambdas: lookups that fall back to a PolymorphicContext, filling builders, formatting map
 * entries, iterators, a random number or pass-through. Unlisted types report whether the argument
 * is null.
 */
package app.serialization

import M8.Z_2
import M8.c0_2

import N8.p_2

import O8.z_2

/** Transforms its argument with one of several small functions, chosen by [type]. */
class TransformFunction(val type: Int) : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return when(type) {
            // H is tried first. c0_2.g is consulted only when H gives null, and a false answer
            // there makes the result null.
            0 -> { (item as s8.c_2)
                    android.support.v4.media.session.b_2.H(item)
                        ?: if (c0_2.g(item)) PolymorphicContext(item)
                        else null
            }
            // This is the same lookup as type 0, but a non-null result also passes through
            // f9.b_2.l, while null stays null.
            1 -> { (item as s8.c_2)
                    (android.support.v4.media.session.b_2.H(item)
                        ?: if (c0_2.g(item)) PolymorphicContext(item)
                        else null)
                        ?.let { f9.b_2.l(it) }
                }
            // Five names are added in this order, each with an element built from its own integer,
            // 1 to 5.
            2 -> { (item as K8.a_2)
                K8.a_2.a(item, "JsonPrimitive", p_2(Z_2(1)))
                K8.a_2.a(item, "JsonNull", p_2(Z_2(2)))
                K8.a_2.a(item, "JsonLiteral", p_2(Z_2(3)))
                K8.a_2.a(item, "JsonObject", p_2(Z_2(4)))
                K8.a_2.a(item, "JsonArray", p_2(Z_2(5)))
            }
            // For example, the entry with key "a" gives whatever z_2.a put into the builder for
            // "a", then ':' and the value's string form.
            3 -> {val (k, v) = item as Map.Entry<String, N8.m_2>
                val b = StringBuilder()
                z_2.a(b, k)
                b.append(':')
                b.append(v).toString()
            }
            // This branch always throws: NullPointerException for null input, otherwise
            // ClassCastException.
            5 -> {
                if (item == null) throw NullPointerException()
                throw ClassCastException()
            }
            6 -> (item as t8.h_2).iterator()
            // random int from 65536 up to Int.MAX_VALUE
            7 -> p8.d_2.c.b(2147418112) + 65536
            8 -> item
            else -> item == null
        }
    }

}
