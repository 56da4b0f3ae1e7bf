/*
 * Holds the views of the browser screen as lateinit fields; each must be assigned before it is
 * read, or access throws UninitializedPropertyAccessException.
 */
package databinding

import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.base.gui.widget.webview.CustomWebView

/**
 * The views of the browser layout.
 */
class BrowserBinding {
    lateinit var backButton: ImageView
    lateinit var openButton: ImageView
    lateinit var closeButton: ImageView
    lateinit var forwardButton: ImageView
    lateinit var reloadButton: ImageView
    lateinit var titleText: TextView
    lateinit var errorImage: ImageView
    lateinit var progressBar: ProgressBar
    lateinit var toolbar: Toolbar
    /**
     * The page view; tests reach it through Robolectric shadows to check loads, history calls and
     * the clients set on it.
     */
    lateinit var webView: CustomWebView
}
