/*
 * Routes a WebView's page events and link clicks. Page start, finish and load errors are only
 * logged. SSL errors are put to the user in a modal dialog on the activity that ActivityTracker
 * reports as current. Link clicks are split between the WebView and other apps: schemes in
 * ActivityUtils.urlSchemes stay in the WebView, tel and mailto become dial and send intents, and
 * every other URL is parsed as an intent and launched through ActivityUtils.startActivitySafely.
 */
package app.browser

import android.content.Intent
import android.graphics.Bitmap
import android.net.MailTo
import android.net.Uri
import android.net.http.SslError
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import app.core.ActivityTracker
import app.util2.ActivityUtils
import java.net.URISyntaxException
import java.util.Locale

open class BrowserWebClient : WebViewClient() {
    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        ActivityUtils.logDebug("WEBTAG", "onPageStarted:$url")
    }

    final override fun onPageFinished(view: WebView, url: String) {
        ActivityUtils.logDebug("WEBTAG", "onPageFinished:$url")
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        Log.e("WEBTAG", "onReceivedError:$errorCode:$description:$failingUrl")
    }

    final override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        // No dialog can be built without a current activity, so the method returns here without
        // calling the handler.
        val activity = ActivityTracker.currentActivity ?: return
        try {
            AlertDialog.Builder(activity).apply {
                setMessage(R.string.ssl_error_msg)
                // Not cancelable, so the dialog closes only through its two buttons; each listener
                // gets the handler and a code, 0 for OK and 1 for cancel.
                setCancelable(false)
                setPositiveButton(android.R.string.ok, SslErrorClickListener(0, handler))
                setNegativeButton(android.R.string.cancel, SslErrorClickListener(1, handler))
                create().show()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            // The user could not be asked, so the certificate is not trusted.
            handler.cancel()
        }
    }

    final override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        ActivityUtils.logDebug("WEBTAG", "shouldOverrideUrlLoading:$url")
        val uri = Uri.parse(url) ?: return false
        // Lowercasing lets "HTTP" and "http" match the same entry, and a URL with no scheme, such
        // as a relative path, is left to the WebView.
        val scheme = uri.scheme?.lowercase(Locale.getDefault()) ?: return false
        // Schemes the WebView loads itself.
        if (ActivityUtils.urlSchemes.contains(scheme)) {
            return false
        }
        // Returning true tells the WebView the URL was handled here, so it does not load it as
        // well.
        return when {
            "tel" == scheme -> {
                // ACTION_DIAL opens the dialer with the number filled in and places no call by
                // itself.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                ActivityUtils.startActivitySafely(view.context, intent)
                true
            }
            "mailto" == scheme -> {
                val mailTo = MailTo.parse(url)
                val intent = Intent(Intent.ACTION_SEND).apply {
                    // EXTRA_EMAIL takes an array of addresses, so the single parsed "to" string is
                    // wrapped in one.
                    putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo.to))
                    putExtra(Intent.EXTRA_TEXT, mailTo.body)
                    putExtra(Intent.EXTRA_SUBJECT, mailTo.subject)
                    putExtra(Intent.EXTRA_CC, mailTo.cc)
                    type = "message/rfc822"
                }
                ActivityUtils.startActivitySafely(view.context, intent)
                true
            }
            else -> {
                // A page may only reach what other apps open from a browser: no named component.
                val intent = try {
                    Intent.parseUri(url, 0)
                } catch (e: URISyntaxException) {
                    // A URL that cannot be parsed is still reported as handled, so the WebView
                    // does not load it either.
                    return true
                }
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // With component and selector cleared, the target is resolved only through intent
                // filters, from the action, data and BROWSABLE category.
                intent.component = null
                intent.selector = null
                ActivityUtils.startActivitySafely(view.context, intent)
                true
            }
        }
    }
}
