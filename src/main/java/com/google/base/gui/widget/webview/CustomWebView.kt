/*
 * A WebView set up once in its constructor for general browsing, with JavaScript, DOM storage,
 * geolocation, third-party cookies, downloads and a fixed user agent, and with clients supplied by
 * the app. Every instance constructed is appended to a shared companion list. A back press goes
 * first to the chrome client when it also handles back, then to the page history. Touch handling
 * stops the parent from intercepting once a drag is judged more vertical than horizontal, so the
 * page scrolls vertically while horizontal gestures still reach the parent.
 */
package com.google.base.gui.widget.webview

import app.browser.BrowserWebClient
import app.browser.CustomChromeClient
import app.browser.DownloadHandler
import navigation.BackHandler
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs

@SuppressLint("SetJavaScriptEnabled")
class CustomWebView : WebView, BackHandler {

    private var chromeClient: WebChromeClient? = null
    private var firstEvent: MotionEvent? = null
    private var isVerticalDrag = false

    /**
     * Instances are added to the shared list here, and nothing in this class removes them.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        instances.add(this)

        with(settings) {
            userAgentString =
                "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/136.0.0.0 Mobile Safari/537.36"
            cacheMode                       = WebSettings.LOAD_DEFAULT
            domStorageEnabled               = true
            databaseEnabled                 = true
            javaScriptEnabled               = true
            allowFileAccess                 = true
            // File URLs may be loaded, but their scripts cannot read other files or other origins.
            allowFileAccessFromFileURLs     = false
            allowUniversalAccessFromFileURLs = false
            allowContentAccess              = true
            loadsImagesAutomatically        = true
            loadWithOverviewMode            = true
            useWideViewPort                 = true
            javaScriptCanOpenWindowsAutomatically = true
            layoutAlgorithm                 = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            setGeolocationEnabled(true)
            @Suppress("DEPRECATION")
            setGeolocationDatabasePath(context.getDir("geolocation", Context.MODE_PRIVATE).path)
            setRenderPriority(WebSettings.RenderPriority.HIGH)
        }

        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
        setDownloadListener(DownloadHandler(context))
        settings.mediaPlaybackRequiresUserGesture   = false
        settings.pluginState                        = WebSettings.PluginState.ON
        setLayerType(LAYER_TYPE_HARDWARE, null)
        webViewClient  = BrowserWebClient()
        // This goes through the overridden setter, so chromeClient holds this client for back
        // handling.
        webChromeClient = CustomChromeClient()
        // Secure pages never load insecure subresources.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
    }

    override fun handleBack(): Boolean {
        val client = chromeClient
        // The chrome client gets the first chance at back, and history navigation is used only
        // when it declines.
        if (client is BackHandler && client.handleBack()) return true
        if (canGoBack()) {
            goBack()
            return true
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            isVerticalDrag = false
            // Copies the down event so its coordinates stay available as the drag origin for later
            // move events.
            firstEvent = MotionEvent.obtain(event)
        }

        if (event != null && event.action == MotionEvent.ACTION_MOVE) {
            // Once a drag counts as vertical it stays vertical until the next down. From a down at
            // (100, 100), a move to (110, 140) differs by 40 vertically against 10 horizontally,
            // so it counts as vertical.
            isVerticalDrag = if (!isVerticalDrag) {
                abs(event.y - (firstEvent?.y ?: 0f)) >
                        abs(event.x - (firstEvent?.x ?: 0f))
            } else true
        }

        // Sent on every event, including up, so the parent stays blocked from intercepting for the
        // whole vertical drag.
        parent.requestDisallowInterceptTouchEvent(isVerticalDrag)
        return super.onTouchEvent(event)
    }

    override fun setWebChromeClient(client: WebChromeClient?) {
        chromeClient = client
        super.setWebChromeClient(client)
    }

    companion object {
        /**
         * The list may be iterated while instances are added, because iteration runs over a
         * snapshot.
         */
        @JvmField
        val instances = CopyOnWriteArrayList<CustomWebView>()
    }
}
