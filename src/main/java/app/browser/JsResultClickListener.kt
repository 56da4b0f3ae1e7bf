/*
 * Settles a JavaScript alert or confirm from a button click. Types 0 and 1 confirm and every other
 * type cancels; CustomChromeClient passes 2 for confirm's Cancel.
 */
package app.browser

import android.content.DialogInterface
import android.webkit.JsResult

internal class JsResultClickListener(private val result: JsResult, private val type: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (type) {
            0 -> {
                result.confirm()
            }
            1 -> {
                result.confirm()
            }
            else -> {
                result.cancel()
            }
        }
    }
}
