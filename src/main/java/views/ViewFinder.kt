/*
 * Searches each child subtree of the root in order and returns the first match; a root that is not
 * a ViewGroup has no children and yields null.
 */
package views

import android.view.View
import android.view.ViewGroup

object ViewFinder {
    /**
     * The first view with [id] among the descendants of [rootView], or null. The root itself is
     * not matched.
     */
    fun findChildViewById(id: Int, rootView: View): View? {
        if (rootView !is ViewGroup) return null
        for (i in 0 until rootView.childCount) {
            // findViewById on a child also checks that child itself, so a direct child can match.
            val view = rootView.getChildAt(i).findViewById<View>(id)
            if (view != null) return view
        }
        return null
    }
}
