/*
 * Cancels a pending JavaScript dialog result when its dialog is cancelled. Types 0 and 1 cancel a
 * plain JsResult; any other type casts it to JsPromptResult first.
 */
package app.browser

import android.content.DialogInterface
import android.webkit.JsPromptResult
import android.webkit.JsResult

internal class JsResultCancelListener(private val result: JsResult, private val type: Int) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        when (type) {
            0 -> {
                result.cancel()
            }
            1 -> {
                result.cancel()
            }
            else -> {
                (result as JsPromptResult).cancel()
            }
        }
    }
}
