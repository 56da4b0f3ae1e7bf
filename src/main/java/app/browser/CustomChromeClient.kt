/*
 * Answers a WebView's browser-chrome requests with AlertDialogs on the activity that
 * ActivityTracker reports as current, and hosts full-screen video views. Each JavaScript dialog
 * and geolocation prompt is settled through small listener classes that confirm, cancel, grant or
 * deny the pending request. When no activity is current, the request is refused at once.
 * Full-screen state lives in three fields shared by onShowCustomView, onHideCustomView and
 * handleBack, so a back press first leaves full screen.
 */
package app.browser

import android.app.AlertDialog
import android.content.pm.ActivityInfo
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import app.core.ActivityTracker
import app.util2.ActivityUtils.logDebug
import navigation.BackHandler

internal open class CustomChromeClient : android.webkit.WebChromeClient(), BackHandler {
    /**
     * Set by onShowCustomView and cleared by onHideCustomView; handleBack and onShowCustomView
     * test it.
     */
    private var customView: android.view.View? = null
    private var customViewCallback: android.webkit.WebChromeClient.CustomViewCallback? =
        null
    /**
     * Saved on entering full screen and restored on leaving it.
     */
    private var originalOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    override fun onGeolocationPermissionsShowPrompt(origin: String, callback: android.webkit.GeolocationPermissions.Callback) {
        // Without an activity the origin is denied and the choice is not retained.
        val activity = ActivityTracker.currentActivity ?: return run {
            callback(origin, false, false)
        }
        val builder = AlertDialog.Builder(activity).apply {
            setTitle(origin + activity.getString(R.string.location_alert_dialog_name))
            val checkBoxLayout = LayoutInflater.from(activity).inflate(R.layout.checkbox_location, null)
            val checkbox = checkBoxLayout.findViewById<android.widget.CheckBox>(R.id.checkBoxKeepLocationPermission)
            setView(checkBoxLayout)
            setCancelable(false)
            // OK grants and Cancel denies; either way the checkbox decides whether the WebView
            // remembers the answer for this origin.
            setPositiveButton(android.R.string.ok, PermissionOrDownloadClickListener(0, callback, checkbox, origin))
            setNeutralButton(android.R.string.cancel, PermissionOrDownloadClickListener(1, callback, checkbox, origin))
            setOnCancelListener(GeolocationCancelListener(origin, callback))
        }
        builder.show()
    }

    override fun onConsoleMessage(consoleMessage:
        android.webkit.ConsoleMessage
    ): Boolean {
        val message = consoleMessage.message()
        val lineNumber = consoleMessage.lineNumber()
        val sourceId = consoleMessage.sourceId()
        val text = "[" + consoleMessage.messageLevel() + "] " + message + " sourceID: " + sourceId + " lineNumber: " + lineNumber
        logDebug("WEBTAG", "onConsoleMessage: $text")
        // The message is only logged; the base class decides the return value.
        return super.onConsoleMessage(consoleMessage)
    }

    override fun onJsAlert(view: android.webkit.WebView, url: String?, message: String?, result: android.webkit.JsResult): Boolean {
        // Returning true commits this client to settle the result, so every button and the cancel
        // listener end in confirm or cancel. The no-activity path cancels and returns false.
        val activity = ActivityTracker.currentActivity ?: return run {
            result.cancel()
            false
        }
        val builder = AlertDialog.Builder(activity).apply {
            setMessage(message)
            setCancelable(false)
            setPositiveButton(android.R.string.ok, JsResultClickListener(result, 0))
            setOnCancelListener(JsResultCancelListener(result, 0))
        }
        builder.show()
        return true
    }

    override fun onJsPrompt(
        view: android.webkit.WebView,
        url: String,
        message: String,
        defaultValue: String,
        result: android.webkit.JsPromptResult
    ): Boolean {
        if (ActivityTracker.currentActivity == null) {
            result.cancel()
            return false
        }
        // The dialog is built on the WebView's context, while the activity is only checked for
        // presence.
        val editText = EditText(view.context).apply { setText(defaultValue) }
        val builder = AlertDialog.Builder(view.context).apply {
            setMessage(message)
            setView(editText)
            setCancelable(false)
            setPositiveButton(android.R.string.ok, JsPromptConfirmListener(result, editText))
            setNeutralButton(android.R.string.cancel, SslErrorClickListener(2, result))
            setOnCancelListener(JsResultCancelListener(result, 2))
        }
        builder.show()
        return true
    }

    override fun onJsConfirm(view: android.webkit.WebView, url: String, message: String, result: android.webkit.JsResult): Boolean {
        val activity = ActivityTracker.currentActivity ?: return run {
            result.cancel()
            false
        }
        val builder = AlertDialog.Builder(activity).apply {
            setMessage(message)
            setCancelable(false)
            // JsResultClickListener type 1 confirms and type 2 cancels, so the page's confirm()
            // gets true or false.
            setPositiveButton(android.R.string.ok, JsResultClickListener(result, 1))
            setNeutralButton(android.R.string.cancel, JsResultClickListener(result, 2))
            setOnCancelListener(JsResultCancelListener(result, 1))
        }
        builder.show()
        return true
    }

    override fun onHideCustomView() {
        (ActivityTracker.currentActivity?.window?.decorView as FrameLayout?)?.removeView(customView)
        customView = null
        // The WebView is told the view is gone only after it is detached, and the callback is
        // cleared so a second hide does not call it again.
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
        ActivityTracker.currentActivity?.requestedOrientation = originalOrientation
    }

    override fun onShowCustomView(view: android.view.View?, callback: android.webkit.WebChromeClient.CustomViewCallback?) {
        // A show request while a view is already up only hides the current one; the new view is
        // not shown.
        if (customView != null) {
            onHideCustomView()
        } else {
            view?.setBackgroundColor(android.graphics.Color.BLACK)
            customView = view
            customViewCallback = callback
            (ActivityTracker.currentActivity?.window?.decorView as FrameLayout?)?.addView(
                customView,
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            )
            // Saved before switching to sensor landscape; with no activity the previously saved
            // value is kept.
            originalOrientation = ActivityTracker.currentActivity?.requestedOrientation ?: originalOrientation
            ActivityTracker.currentActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
    }

    /**
     * Consumes the back press (true) only when a full-screen view was up and has now been hidden.
     */
    override fun handleBack() = customView?.run {
        onHideCustomView()
        true
    } ?: false
}
