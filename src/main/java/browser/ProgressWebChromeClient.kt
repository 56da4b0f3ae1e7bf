/*
 * Drives the progress bar and the title from WebView callbacks. Progress reports equal to the last
 * ProgressState are ignored. At 100 the bar is hidden and reset, and the error image is hidden
 * unless the shared failure flag is set. Below 100 the bar is shown with the new value.
 */
package browser

import android.os.Build
import android.view.View
import android.webkit.WebView
import app.browser.CustomChromeClient
import compat.ApiCompat
import kotlin.jvm.internal.Ref

internal class ProgressWebChromeClient(private val owner: BrowserFragment, private val errorFlag: Ref.BooleanRef) : CustomChromeClient() {

    /**
     * Holds the last URL and progress pair; a repeat such as (url, 30) followed by (url, 30) is
     * skipped.
     */
    private var lastState: ProgressState? = null

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        val currentState = ProgressState(view.url, newProgress)
        if (lastState != currentState) {
            lastState = currentState
            if (newProgress == 100) {
                this.owner.binding.progressBar.visibility = View.INVISIBLE
                this.owner.binding.progressBar.progress = 0
                // When the page failed, the error image shown by PageWebViewClient stays visible.
                if (this.errorFlag.element) {
                    return
                }
                this.owner.binding.errorImage.visibility = View.INVISIBLE
                return
            }
            this.owner.binding.progressBar.visibility = View.VISIBLE
            // On API 24 and up, ApiCompat.setProgress is used; older versions assign progress
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ApiCompat.setProgress(this.owner.binding.progressBar, newProgress)
            } else {
                this.owner.binding.progressBar.progress = newProgress
            }
        }
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        // Null or empty titles leave the previous title in place.
        if (title != null && title.isNotEmpty()) {
            this.owner.binding.titleText.text = title
        }
    }
}
