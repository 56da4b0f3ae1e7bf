/*
 * Denies the geolocation request for the given origin, without retaining the decision, when the
 * dialog is cancelled.
 */
package app.browser

import android.content.DialogInterface
import android.webkit.GeolocationPermissions

internal class GeolocationCancelListener(private val origin: String, private val callback: GeolocationPermissions.Callback) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        callback(origin, false, false)
    }
}
