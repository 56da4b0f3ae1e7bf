package app.util

import android.view.View
import android.view.ViewGroup
import iteration.IndexedIterator

/**
 * collectChildren is an extension on SequenceScope, so it can run only inside a sequence builder.
 */
class ViewChildFlowCollector(val view: View) {
    // Yields the view itself, then every descendant when it is a ViewGroup.
    suspend fun SequenceScope<View>.collectChildren() {
        yield(view)
        if (view is ViewGroup) {
            yieldAll(ViewTreeIterator(IndexedIterator(1, view)))
        }
    }
}
