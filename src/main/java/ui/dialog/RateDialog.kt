/*
 * Rating dialog on a MainActivity that shows a message above a star rating view, along with a rate
 * button, a hint and a close button. onCreate makes the window transparent, keeps the soft
 * keyboard hidden and blocks cancelling. It then inflates the layout and requires all five child
 * views before setting the content. Star selections go to a SelectListener and close clicks to a
 * ClickAction, and each of them holds this dialog.
 */
package ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import bindings.RateDialogBinding
import app.callback.ActionCallback
import clicks.ClickAction
import com.google.base.gui.widget.RateStarsView
import com.lantetra.pro.MainActivity
import com.lantetra.pro.R
import listeners.SelectListener
import views.ViewFinder

class RateDialog(activity: MainActivity, val message: String, val listener: ActionCallback?) : Dialog(activity) {

    /**
     * Assigned in onCreate only after every view is found, so reading it before then throws.
     */
    lateinit var binding: RateDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // With both flags off, back presses and outside touches never dismiss the dialog; closing
        // is left to code that calls dismiss.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        val root = layoutInflater.inflate(
            R.layout.rate_dialog,
            null, false
        )

        // Each lookup records its id so a missing view can be reported by name
        var missingId = R.id.dialog_close
        val closeButton = ViewFinder.findChildViewById(R.id.dialog_close, root) as ImageView?
        if (closeButton != null) {
            missingId = R.id.rate_action
            val rateButton = ViewFinder.findChildViewById(R.id.rate_action, root) as TextView?
            if (rateButton != null) {
                missingId = R.id.rate_stars
                val stars = ViewFinder.findChildViewById(R.id.rate_stars, root) as RateStarsView?
                if (stars != null) {
                    missingId = R.id.rate_hint
                    val hint = ViewFinder.findChildViewById(R.id.rate_hint, root) as TextView?
                    if (hint != null) {
                        missingId = R.id.title_text
                        val messageView = ViewFinder.findChildViewById(R.id.title_text, root) as TextView?
                        if (messageView != null) {
                            // The layout root must be a LinearLayout, or this cast throws.
                            val layout = root as LinearLayout
                            val holder = RateDialogBinding(0)
                            holder.closeButton = closeButton
                            holder.rateButton = rateButton
                            holder.stars = stars
                            holder.hint = hint
                            holder.messageView = messageView
                            binding = holder

                            setContentView(layout)

                            messageView.text = message
                            // rateButton and hint are stored in the binding but receive no
                            // listener or text here.
                            stars.setOnRateSelectedListener(SelectListener(7, this))
                            closeButton.setOnClickListener(ClickAction(4, this))
                            return
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed; missingId holds that view's resource id.
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

}
