/*
 * Settles a pending request from a dialog button. Type 0 lets an SslErrorHandler proceed and type
 * 1 cancels it. Any other type cancels a JsPromptResult, which is how onJsPrompt's Cancel button
 * uses it.
 */
package app.browser

import android.content.DialogInterface
import android.webkit.JsPromptResult
import android.webkit.SslErrorHandler

internal class SslErrorClickListener(private val type: Int, private val target: Any) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (type) {
            0 -> {
                (target as SslErrorHandler).proceed()
            }
            1 -> {
                (target as SslErrorHandler).cancel()
            }
            else -> {
                (target as JsPromptResult).cancel()
            }
        }
    }
}
