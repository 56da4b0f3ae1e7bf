/*
 * Robolectric tests that drive the in-app browser along its real route: RootActivity opens a web
 * bottom bar, ContainerActivity hosts a BrowserFragment, and each test fires WebView client
 * callbacks or button clicks, then checks views, started intents, dialogs and files. Shadows
 * record WebView loads, history calls and the clients set on the view. Dialogs are pressed through
 * a helper that idles the main looper. The download test serves bytes from a local HttpServer and
 * polls the Downloads folder, because a download finishes only after the press returns.
 */
package browser

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.http.SslError
import android.os.Environment
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.FrameLayout
import com.google.base.gui.ContainerActivity
import com.google.base.gui.widget.webview.CustomWebView
import com.lantetra.pro.R
import com.lantetra.pro.RootActivity
import com.lantetra.pro.data.BottomBar
import com.sun.net.httpserver.HttpServer
import app.serialization.ResultMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress

/** J10 and J11: the in-app browser and downloads from its pages. */
@RunWith(RobolectricTestRunner::class)
class BrowserTest {
    /**
     * Read on each use, so every test gets the application Robolectric built for that test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Opens a bottom bar of type 1 the way RootActivity does, then the screen that it starts. */
    private fun openBrowser(url: String = "https://example.com/page"): Pair<ContainerActivity, BrowserFragment> {
        // setup drives RootActivity to the resumed state, so the mapper can start activities from
        // it.
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        // Kind 4 is the mapper used for bottom bars; a BOTTOM_BAR_INNERWEB bar is expected to
        // start ContainerActivity rather than an outside browser.
        ResultMapper(4, root)(BottomBar("Web", BottomBar.BOTTOM_BAR_INNERWEB, url))
        // Robolectric records started activities instead of launching them; nextStartedActivity
        // removes and returns the most recent one.
        val intent = shadowOf(root).nextStartedActivity
        // Launching ContainerActivity with that intent is what places a BrowserFragment in
        // R.id.fragment; the cast below throws if another fragment landed there.
        val activity = Robolectric.buildActivity(ContainerActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment) as BrowserFragment
        return activity to fragment
    }

    /**
     * getLatestDialog returns the most recently shown dialog; this cast fails if that dialog is an
     * AppCompat one.
     */
    private fun latestAlert(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    /** Presses a dialog button; dialogs hand the click on through the main looper. */
    private fun press(dialog: android.app.Dialog, which: Int) {
        // The framework and AppCompat AlertDialog are separate classes, each with its own
        // getButton, so the helper handles both.
        val button = if (dialog is AlertDialog) dialog.getButton(which) else (dialog as androidx.appcompat.app.AlertDialog).getButton(which)
        button.performClick()
        // Without idling, results such as a confirmed JsResult or a proceeded SSL handler would
        // not be set yet when the test checks them.
        ShadowLooper.idleMainLooper()
    }

    /**
     * Keeps the JsResult that the page-dialog code completes, so the test can read whether it was
     * confirmed or cancelled.
     */
    private class Answer : JsResult.ResultReceiver {
        var result: JsResult? = null
        override fun onJsResultComplete(result: JsResult) {
            this.result = result
        }
    }

    @Test
    fun aBrowserBarShowsTheBrowserOnItsUrlAndTheToolbarWorks() {
        // Without a fragment to show, the container closes.
        assertTrue(Robolectric.buildActivity(ContainerActivity::class.java).setup().get().isFinishing)
        // The fragment opens on the URL carried by the bar.
        val (activity, fragment) = openBrowser()
        val web = shadowOf(fragment.binding.webView)
        // lastLoadedUrl shows that the URL from the bar reached loadUrl unchanged.
        assertEquals("https://example.com/page", web.lastLoadedUrl)
        assertEquals(View.VISIBLE, fragment.binding.toolbar.visibility)
        fragment.binding.webView.settings.let {
            // File URLs may not reach other files or origins, and an https page may never load
            // plain http content.
            assertFalse(it.allowFileAccessFromFileURLs || it.allowUniversalAccessFromFileURLs)
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, it.mixedContentMode)
        }

        fragment.binding.openButton.performClick()
        // Open hands the page to another app with ACTION_VIEW; the application shadow records
        // starts made from any context.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).nextStartedActivity.action)
        // Close is Back: with no page to go back to, the screen closes.
        fragment.binding.closeButton.performClick()
        assertTrue(activity.isFinishing)

        // Two history entries give back and forward something to act on; the fragment's views
        // remain usable even though the activity is finishing.
        web.pushEntryToHistory("https://example.com/page")
        web.pushEntryToHistory("https://example.com/next")
        fragment.binding.backButton.performClick()
        fragment.binding.forwardButton.performClick()
        fragment.binding.reloadButton.performClick()
        // Each toolbar button called its WebView method exactly once.
        assertEquals(1, web.goBackInvocations)
        assertEquals(1, web.goForwardInvocations)
        assertEquals(1, web.reloadInvocations)
    }

    @Test
    fun progressTitleAndTheErrorImageFollowThePage() {
        val (_, fragment) = openBrowser()
        val binding = fragment.binding
        // The clients are read from the shadow, so the test can call their callbacks the way
        // WebView would.
        val chrome = shadowOf(binding.webView).webChromeClient
        val client = shadowOf(binding.webView).webViewClient
        // Progress during loading shows the bar at that value.
        chrome.onProgressChanged(binding.webView, 40)
        assertEquals(View.VISIBLE, binding.progressBar.visibility)
        assertEquals(40, binding.progressBar.progress)
        chrome.onReceivedTitle(binding.webView, "Page title")
        assertEquals("Page title", binding.titleText.text.toString())

        // Error code -1 (WebViewClient.ERROR_UNKNOWN) leaves the error image hidden.
        @Suppress("DEPRECATION")
        client.onReceivedError(binding.webView, -1, "unknown", "https://example.com/page")
        assertEquals(View.INVISIBLE, binding.errorImage.visibility)
        // Error code -2 (ERROR_HOST_LOOKUP) marks the page failed, but the image waits for the end
        // of loading.
        @Suppress("DEPRECATION")
        client.onReceivedError(binding.webView, -2, "host lookup", "https://example.com/page")
        // The image appears only once progress reaches 100, which also hides the bar.
        chrome.onProgressChanged(binding.webView, 100)
        assertEquals(View.VISIBLE, binding.errorImage.visibility)
        assertEquals(View.INVISIBLE, binding.progressBar.visibility)

        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java)!!)
        // With no active network, tapping the error image does not reload.
        connectivity.setActiveNetworkInfo(null)
        binding.errorImage.performClick()
        assertEquals(0, shadowOf(binding.webView).reloadInvocations)
        // A connected Wi-Fi network is reported next, so the tap after the broadcast may reload.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // Sending the connectivity broadcast and then idling lets any registered receiver run
        // before the second tap.
        app.sendBroadcast(Intent("android.net.conn.CONNECTIVITY_CHANGE"))
        ShadowLooper.idleMainLooper()
        binding.errorImage.performClick()
        // Exactly one reload shows that the tap now goes through.
        assertEquals(1, shadowOf(binding.webView).reloadInvocations)
    }

    @Test
    fun pageDialogsAnswerThePage() {
        val (_, fragment) = openBrowser()
        val web = fragment.binding.webView
        val chrome = shadowOf(web).webChromeClient

        val alert = Answer()
        // Returning true tells WebView that the app shows its own dialog; pressing OK then
        // confirms the JsResult.
        assertTrue(chrome.onJsAlert(web, "https://example.com", "hello", JsResult(alert)))
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE)
        assertTrue(alert.result!!.result)

        val confirm = JsResult(Answer())
        chrome.onJsConfirm(web, "https://example.com", "sure?", confirm)
        // Neutral on a confirm dialog cancels the result rather than confirming it.
        press(latestAlert(), DialogInterface.BUTTON_NEUTRAL)
        assertTrue(shadowOf(confirm).wasCancelled())

        val prompt = Answer()
        // The prompt's default text is returned when OK is pressed without editing.
        chrome.onJsPrompt(web, "https://example.com", "name?", "Ann", JsPromptResult(prompt))
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE)
        assertEquals("Ann", (prompt.result as JsPromptResult).stringResult)

        var granted: Triple<String, Boolean, Boolean>? = null
        // The callback records origin, allow and retain, so the test can see the checkbox state
        // arrive as retain.
        chrome.onGeolocationPermissionsShowPrompt("https://maps.example.com",
            GeolocationPermissions.Callback { origin, allow, retain -> granted = Triple(origin, allow, retain) })
        // Ticking keep-permission before pressing OK must give retain true.
        latestAlert().findViewById<CheckBox>(R.id.checkBoxKeepLocationPermission)!!.isChecked = true
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE)
        assertEquals(Triple("https://maps.example.com", true, true), granted)

        var proceeded = false
        // Only proceed is recorded; cancel keeps the default behavior.
        val ssl = object : SslErrorHandler() {
            override fun proceed() {
                proceeded = true
            }
        }
        // An untrusted certificate shows a dialog whose positive button lets the load proceed.
        shadowOf(web).webViewClient.onReceivedSslError(web, ssl, SslError(SslError.SSL_UNTRUSTED, android.net.http.SslCertificate("site", "issuer", "now", "later")))
        // The dialog is taken from getLatestDialog rather than latestAlert, since press handles
        // both AlertDialog classes.
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE)
        assertTrue(proceeded)
    }

    @Test
    fun fullscreenVideoTurnsLandscapeAndBackLeavesItFirst() {
        val (activity, fragment) = openBrowser()
        val chrome = shadowOf(fragment.binding.webView).webChromeClient
        // Any View can serve as the custom view WebView hands over for fullscreen.
        val video = View(activity)
        var hidden = false
        // The callback sets hidden, which shows that Back asked WebView to leave fullscreen.
        chrome.onShowCustomView(video, WebChromeClient.CustomViewCallback { hidden = true })
        // Showing the video adds it to the decor view and forces sensor landscape.
        assertTrue((activity.window.decorView as FrameLayout).indexOfChild(video) >= 0)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)

        // Back leaves fullscreen first: the callback fires, the view is removed, the orientation
        // is reset and the activity stays open.
        activity.onBackPressed()
        assertTrue(hidden)
        assertFalse(activity.isFinishing)
        assertEquals(-1, (activity.window.decorView as FrameLayout).indexOfChild(video))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)
    }

    @Test
    fun otherSchemesGoToOtherAppsAndTheWebViewIsTornDownWithTheScreen() {
        val (activity, fragment) = openBrowser()
        val web = fragment.binding.webView
        val client = shadowOf(web).webViewClient
        // Calls the deprecated String overload; true means the client handled the URL itself
        // instead of loading it.
        @Suppress("DEPRECATION")
        fun open(url: String) = client.shouldOverrideUrlLoading(web, url)
        // An https link stays in the WebView, so the result is false.
        assertFalse(open("https://example.com/next"))
        // A tel link opens the dialer with ACTION_DIAL.
        assertTrue(open("tel:123"))
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).nextStartedActivity.action)
        // A mailto link becomes ACTION_SEND, with the subject query parameter carried as
        // EXTRA_SUBJECT.
        assertTrue(open("mailto:a@example.com?subject=Hi"))
        shadowOf(activity).nextStartedActivity.let {
            assertEquals(Intent.ACTION_SEND, it.action)
            assertEquals("Hi", it.getStringExtra(Intent.EXTRA_SUBJECT))
        }
        // A market link is passed on unchanged as the intent data.
        assertTrue(open("market://details?id=x"))
        assertEquals("market://details?id=x", shadowOf(activity).nextStartedActivity.dataString)
        assertTrue(open("intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end"))
        shadowOf(activity).nextStartedActivity.let {
            assertEquals("com.example.scanner", it.`package`)
            assertTrue(it.hasCategory(Intent.CATEGORY_BROWSABLE))
        }
        // A link that does not parse opens nothing.
        assertTrue(open("intent://scan/#Intent;scheme=zxing;S.title;end"))
        // The malformed link is still claimed, returning true, but no activity starts.
        assertNull(shadowOf(activity).nextStartedActivity)

        // CustomWebView keeps a static set of live instances; removing the fragment must drop this
        // one and destroy it.
        assertTrue(CustomWebView.instances.contains(web))
        // commitNow runs the removal at once, so the checks that follow see its effects.
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        assertFalse(CustomWebView.instances.contains(web))
        assertTrue(shadowOf(web as WebView).wasDestroyCalled())
    }

    @Test
    fun downloadsLandInDownloadsUnderAFreeNameAndAFailureLeavesNothing() {
        // Port 0 lets the OS choose a free port, which is read back through server.address.port.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Paths ending in missing get a 404 with no body; every other path gets a 200 whose body
        // echoes the path.
        server.createContext("/dl/") { exchange ->
            val found = !exchange.requestURI.path.endsWith("missing")
            val body = "report ${exchange.requestURI.path}".toByteArray()
            // "short" announces more bytes than it sends, as a connection that drops does.
            val announced = body.size.toLong() + if (exchange.requestURI.path.endsWith("short")) 100 else 0
            // A length of -1 tells HttpServer that there is no body; found paths announce their
            // exact length, or 100 bytes more for short.
            exchange.sendResponseHeaders(if (found) 200 else 404, if (found) announced else -1)
            if (found) exchange.responseBody.write(body)
            // close can throw when fewer bytes were written than announced; runCatching keeps the
            // handler from failing on the short response.
            runCatching { exchange.close() }
        }
        server.start()
        // Stopping the server in finally frees the port even when an assertion fails.
        try {
            val (_, fragment) = openBrowser()
            // WebView calls this listener when a page link turns out to be a download.
            val listener = shadowOf(fragment.binding.webView).downloadListener
            val base = "http://127.0.0.1:${server.address.port}/dl/"
            // The public Downloads folder, where each accepted file is expected to land.
            val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            fun download(path: String, name: String): File {
                // The Content-Disposition header carries the file name; the confirmation dialog
                // that follows must be accepted before anything downloads.
                listener.onDownloadStart(base + path, "agent", "attachment; filename=\"$name\"", "text/plain", 10L)
                press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE)
                return File(downloads, name)
            }
            // Polls for up to 10 s in 20 ms steps and returns quietly on timeout, leaving the
            // failure to the assertion that follows.
            fun waitFor(done: () -> Boolean) {
                val end = System.currentTimeMillis() + 10_000
                while (!done() && System.currentTimeMillis() < end) Thread.sleep(20)
            }

            val first = download("one", "report.txt")
            // A toast names the file when its download starts.
            assertEquals("Downloading report.txt", ShadowToast.getTextOfLatestToast())
            waitFor { first.exists() }
            assertEquals("report /dl/one", first.readText())

            // The URL's own name is taken too: the file still comes down under the free name.
            val second = download("report.txt", "report.txt")
            // A free name puts (1) before the extension: report.txt is taken, so the file becomes
            // report(1).txt.
            val renamed = File(downloads, "report(1).txt")
            waitFor { renamed.exists() }
            assertEquals("report /dl/report.txt", renamed.readText())
            // The earlier file keeps its contents.
            assertEquals("report /dl/one", second.readText())

            // A name with folders lands in Downloads itself.
            download("three", "files/up.txt")
            // Only the last part of the path is kept as the file name.
            val up = File(downloads, "up.txt")
            waitFor { up.exists() }
            assertEquals("report /dl/three", up.readText())

            // Both of these fail: short is cut off in the middle of its body, and missing answers
            // 404.
            download("short", "short.txt")
            download("missing", "gone.txt")
            // The sleep gives both failed downloads time to start, so waitFor cannot pass before a
            // partial file ever appears.
            Thread.sleep(500)
            // Waits until no file, whether partial or renamed, starts with either name.
            waitFor { downloads.listFiles()!!.none { it.name.startsWith("gone.txt") || it.name.startsWith("short.txt") } }
            // Only the three good files remain; report(1).txt sorts before report.txt because '('
            // comes before '.'.
            assertEquals(listOf("report(1).txt", "report.txt", "up.txt"), downloads.list()!!.sorted())
        } finally {
            server.stop(0)
        }
    }
}
