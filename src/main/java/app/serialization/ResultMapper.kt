/*
 * Maps an argument to a result with a function chosen by the integer type code. Code 4 opens a
 * bottom-bar entry's URL from the captured RootActivity and returns Unit. Every other code returns
 * the argument's string form, or a fixed label when the argument is the captured object itself.
 */
package app.serialization

import android.content.Intent

import com.google.base.gui.ContainerActivity
import com.lantetra.pro.RootActivity
import com.lantetra.pro.data.BottomBar

import app.util2.ActivityUtils.startActivityFromUri
import app.util2.ActivityUtils.startActivitySafely

/** Maps its argument to a result with one of several small functions, chosen by [type]. */
class ResultMapper(val type: Int, val captured: Any?) : (Any?) -> Any? {
    override fun invoke(variant: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        return when(type) {
            4 -> {
                captured as RootActivity
                variant as BottomBar
                // Type 0 opens the URL straight from its URI, type 1 opens it in a browser
                // fragment, and any other type opens nothing.
                if (variant.type == 0) {
                    startActivityFromUri(captured, variant.url)
                } else
                if (variant.type == 1) {
                    val fragment = browser.BrowserFragment()
                    // The URL is asserted non-null here, so a type-1 entry with no URL throws
                    // NullPointerException before any intent is built.
                    fragment.argumentsBundle().putString(fragment.urlKey, variant.url!!)
                    val intent = Intent(captured, ContainerActivity::class.java)
                    intent.putExtra("fragment_name_key", browser.BrowserFragment::class.java.name)
                    intent.putExtra("fragment_args_key", fragment.arguments)
                    startActivitySafely(captured, intent)
                }
                Unit
            }
            else -> if (variant === captured) "(this Collection)" else variant.toString()
        }
    }
}
