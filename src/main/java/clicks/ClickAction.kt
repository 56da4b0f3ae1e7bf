/*
 * Click listener that dismisses the dialog it holds whenever any view is clicked; kind does not
 * change the behavior.
 */
package clicks

import android.app.Dialog
import android.view.View

/**
 * Kind 4: the rate dialog's close icon, which dismisses [target].
 */
class ClickAction(val kind: Int, val target: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        target.dismiss()
    }
}
