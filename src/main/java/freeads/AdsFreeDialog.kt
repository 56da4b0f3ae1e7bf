/*
 * Dialog that shows the ad-free offer from a binding assigned before show, plus a button listener
 * that dismisses it and, for kind 1, also runs the offer's action.
 */
package freeads

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import bindings.AdsFreeBinding
import handlers.AdsFreeAction

/**
 * The ad-free offer; its binding is set before it is shown.
 */
class AdsFreeDialog(activity: Activity) : Dialog(activity) {
    lateinit var binding: AdsFreeBinding

    /**
     * onCreate reads binding, so a dialog shown before binding is assigned throws
     * UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(binding.root)
    }
}

/**
 * Kind 0 closes the dialog; kind 1 closes it and runs its action.
 */
class DialogButtonListener(val dialog: Dialog, val action: AdsFreeAction, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Dismissal comes first, so the action starts only after the dialog is gone.
        dialog.dismiss()
        if (kind == 1) action.run()
    }
}
