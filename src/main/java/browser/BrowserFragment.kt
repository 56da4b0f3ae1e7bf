/*
 * Hosts a CustomWebView page with an optional toolbar, progress bar, title and error image, all
 * held in a BrowserBinding built by onCreateView. onActivityCreated wires the buttons to
 * NavButtonListener, installs a chrome client and a web client, and loads the URL from the
 * arguments. The two clients share one BooleanRef that records whether the current page failed.
 * onDestroyView detaches framework listeners that still point at the WebView, then destroys it.
 * The binding must exist before any other method runs, so onCreateView must come first.
 */
package browser

import android.app.Application
import android.content.ComponentCallbacks
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import base.BaseFragment
import com.google.base.gui.widget.webview.CustomWebView
import databinding.BrowserBinding
import util.FieldAccessor
import views.ViewFinder
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.Ref

class BrowserFragment : BaseFragment() {

    /**
     * Assigned only in onCreateView; every other member reads it, so none of them may run before
     * the view is created.
     */
    internal lateinit var binding: BrowserBinding
    /**
     * Argument key under which onActivityCreated looks up the page to load.
     */
    val urlKey = "url"

    /**
     * The result is whatever CustomWebView.handleBack() reports; this class adds no navigation
     * logic of its own.
     */
    override fun canGoBack(): Boolean {
        return this.binding.webView.handleBack()
    }

    override fun pauseWebView() {
        this.binding.webView.onPause()
    }

    override fun resumeWebView() {
        this.binding.webView.onResume()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The toolbar is shown and the nav buttons get listeners only when the fragment sits
        // directly in an activity; when nested, the buttons stay without listeners.
        if (getParentFragment() == null) {
            this.binding.toolbar.visibility = View.VISIBLE
            // Throws ClassCastException if the host activity is not an AppCompatActivity.
            val appCompatActivity = activity as AppCompatActivity
            val toolbarView = this.binding.toolbar
            
            appCompatActivity.getDelegate().setSupportActionBar(toolbarView)
            // The second argument is the action code that NavButtonListener switches on: 0 close,
            // 1 open externally, 2 back, 3 forward, 4 reload.
            this.binding.closeButton.setOnClickListener(NavButtonListener(this, 0))
            this.binding.openButton.setOnClickListener(NavButtonListener(this, 1))
            this.binding.backButton.setOnClickListener(NavButtonListener(this, 2))
            this.binding.forwardButton.setOnClickListener(NavButtonListener(this, 3))
            this.binding.reloadButton.setOnClickListener(NavButtonListener(this, 4))
        }
        // Wired whether nested or not; code 5 falls to NavButtonListener's else branch, which
        // reloads only when the network check passes.
        this.binding.errorImage.setOnClickListener(NavButtonListener(this, 5))
        // Shared failure flag: PageWebViewClient clears and sets it, and ProgressWebChromeClient
        // reads it when loading reaches 100.
        val pageFailed = Ref.BooleanRef()
        this.binding.webView.setWebChromeClient(ProgressWebChromeClient(this, pageFailed))
        this.binding.webView.setWebViewClient(PageWebViewClient(this, pageFailed))
        this.binding.webView.loadUrl(argumentsBundle().getString(this.urlKey, ""))
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstState: Bundle?): View {
        // Inflated with attachToRoot false; the returned root is attached by the fragment manager.
        val view = inflater.inflate(R.layout.browser, parent, false)
        // Id of the first required view that could not be found
        var missingId = R.id.backBtn
        // Each lookup sets missingId before it runs, so the first null result leaves run through
        // return@run with missingId naming that view. For example, if titleText is absent,
        // missingId is R.id.titleText and the throw below reports it.
        run {
            val backBtn = ViewFinder.findChildViewById(R.id.backBtn, view) as ImageView? ?: return@run
            missingId = R.id.openBtn
            val openBtn = ViewFinder.findChildViewById(R.id.openBtn, view) as ImageView? ?: return@run
            missingId = R.id.closeBtn
            val closeBtn = ViewFinder.findChildViewById(R.id.closeBtn, view) as ImageView? ?: return@run
            missingId = R.id.forwardBtn
            val forwardBtn = ViewFinder.findChildViewById(R.id.forwardBtn, view) as ImageView? ?: return@run
            missingId = R.id.reloadBtn
            val reloadBtn = ViewFinder.findChildViewById(R.id.reloadBtn, view) as ImageView? ?: return@run
            missingId = R.id.titleText
            val titleText = ViewFinder.findChildViewById(R.id.titleText, view) as TextView? ?: return@run
            missingId = R.id.errorImage
            val errorImg = ViewFinder.findChildViewById(R.id.errorImage, view) as ImageView? ?: return@run
            missingId = R.id.progressBar
            val progressBar = ViewFinder.findChildViewById(R.id.progressBar, view) as ProgressBar? ?: return@run
            missingId = R.id.toolbar
            val tbar = ViewFinder.findChildViewById(R.id.toolbar, view) as Toolbar? ?: return@run
            missingId = R.id.webView
            val web = ViewFinder.findChildViewById(R.id.webView, view) as CustomWebView? ?: return@run
            // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
            val root = view as LinearLayout
            this.binding = BrowserBinding().apply {
                this.backButton = backBtn
                this.openButton = openBtn
                this.closeButton = closeBtn
                this.forwardButton = forwardBtn
                this.reloadButton = reloadBtn
                this.titleText = titleText
                this.errorImage = errorImg
                this.progressBar = progressBar
                this.toolbar = tbar
                this.webView = web
            }
            return root
        }
        // Reached only when a lookup above returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Clears the WebView's framework references and destroys it before calling super, so the
     * binding's WebView is still reachable during cleanup.
     */
    override fun onDestroyView() {
        val webView = this.binding.webView
        val context = webView.context
        // Detach system listeners that still reference the WebView, so it can be collected
        try {
            // Reads AccessibilityManager's hidden listener list by reflection and removes the
            // first listener whose mContainerView field is this WebView.
            val manager = context.getSystemService("accessibility") as AccessibilityManager
            @Suppress("UNCHECKED_CAST")
            val listeners = FieldAccessor(AccessibilityManager::class.java, manager)
                .getValue("mAccessibilityStateChangeListeners") as CopyOnWriteArrayList<AccessibilityManager.AccessibilityStateChangeListener>
            for (listener in listeners) {
                try {
                    // Listeners without an mContainerView field throw here and are skipped by the
                    // catch.
                    if ((FieldAccessor(listener.javaClass, listener).getValue("mContainerView") as WebView?) !== webView) {
                        continue
                    }
                } catch (e: Exception) {
                    continue
                }
                manager.removeAccessibilityStateChangeListener(listener)
                // Only the first match is removed.
                break
            }
        } catch (e2: Exception) {
            // Any failure in this step is only logged, so the component-callback step still runs.
            Log.e("WebViewUtils", "reflectDestroyWebView1: $e2")
        }
        try {
            val application = context.getApplicationContext() as Application
            @Suppress("UNCHECKED_CAST")
            val registeredCallbacks = FieldAccessor(Application::class.java, application)
                .getValue("mComponentCallbacks") as ArrayList<ComponentCallbacks>
            // The same search over the Application's hidden component-callback list.
            for (callbacks in registeredCallbacks) {
                try {
                    // this$0 is the outer-instance field of an inner class; the callback counts as
                    // a match when that outer object's mContainerView is this WebView.
                    val outer: Any = FieldAccessor(callbacks.javaClass, callbacks).getValue("this\$0")
                    if ((FieldAccessor(outer.javaClass, outer).getValue("mContainerView") as WebView?) !== webView) {
                        continue
                    }
                } catch (e4: Exception) {
                    continue
                }
                application.unregisterComponentCallbacks(callbacks)
                // Leaving the loop right after unregistering keeps the ArrayList iterator from
                // advancing over a list that was just changed.
                break
            }
        } catch (e5: Exception) {
            Log.e("WebViewUtils", "reflectDestroyWebview2: $e5")
        }
        // Detached from its parent before destroy().
        val parent = webView.getParent()
        if (parent is ViewGroup) {
            parent.removeView(webView)
        }
        webView.setOnKeyListener(null)
        webView.setWebChromeClient(null)
        webView.removeAllViews()
        webView.destroy()
        // Also dropped from CustomWebView's instance registry, so that registry keeps no reference
        // to the destroyed view.
        CustomWebView.instances.remove(webView)
        super.onDestroyView()
    }
}
