/*
 * Presents one of several sources as a Sequence, with kind choosing how iterator() reads it: view
 * children, an array, an iterable, a suspend sequence block, or a ready iterator.
 */
package app.util

import android.view.ViewGroup
import iteration.IndexedIterator

class SourceIterable(
    val kind: Int,
    val source: Any
) : Sequence<Any?> {

    constructor(block: suspend SequenceScope<Any?>.() -> Unit) : this(3, block)

    override fun iterator(): Iterator<Any?> = when (kind) {
        0 -> IndexedIterator(1, source as ViewGroup)
        1 -> (source as Array<Any?>).iterator()
        2 -> (source as Iterable<Any?>).iterator()
        3 -> kotlin.sequences.iterator(source as suspend SequenceScope<Any?>.() -> Unit)
        else -> source as Iterator<Any?>
    }
}
