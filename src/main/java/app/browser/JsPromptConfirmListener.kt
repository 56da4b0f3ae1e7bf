/*
 * Confirms a JavaScript prompt with the EditText's text as read at click time, so the page
 * receives what was typed.
 */
package app.browser

import android.content.DialogInterface
import android.webkit.JsPromptResult
import android.widget.EditText

internal class JsPromptConfirmListener(private val result: JsPromptResult, private val editText: EditText) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        result.confirm(editText.text.toString())
    }
}
