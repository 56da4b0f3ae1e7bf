/*
 * Tracks whether the current page load failed. Each page start clears the shared flag, and any
 * reported error other than ERROR_UNKNOWN shows the error image and sets the flag.
 * ProgressWebChromeClient reads the same flag at progress 100 to decide whether to hide that
 * image.
 */
package browser

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import app.browser.BrowserWebClient
import kotlin.jvm.internal.Ref

internal class PageWebViewClient(private val owner: BrowserFragment, private val errorFlag: Ref.BooleanRef) : BrowserWebClient() {

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        this.errorFlag.element = false
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        // ERROR_UNKNOWN leaves both the image and the flag unchanged.
        if (errorCode != WebViewClient.ERROR_UNKNOWN) {
            this.owner.binding.errorImage.visibility = View.VISIBLE
            this.errorFlag.element = true
        }
    }
}
