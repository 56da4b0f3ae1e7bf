/*
 * For type 0, casts owner to RateDialog, dismisses it, then passes index to the dialog's listener
 * if one is set; other types are ignored.
 */
package ui.dialog

import android.view.View

class ActionClickListener(private val index: Int, private val type: Int, private val owner: Any)
    : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val dialog = owner as RateDialog
                dialog.dismiss()
                dialog.listener?.onSelected(index)
            }
        }
    }
}
