/*
 * Links the fragment lifecycle and the Back key to hooks that subclasses override. By default
 * canGoBack is false, and the web view hooks do nothing.
 */
package base

import android.os.Bundle
import androidx.fragment.app.Fragment
import navigation.BackPressHandler

/**
 * A page shown by ContainerActivity: Back asks canGoBack() first, and the page's web view pauses
 * and resumes with the fragment.
 */
abstract class BaseFragment : Fragment(), BackPressHandler {
    open fun canGoBack() = false

    open fun pauseWebView() {}

    open fun resumeWebView() {}

    /**
     * The arguments, created when there are none yet.
     */
    fun argumentsBundle(): Bundle = arguments ?: Bundle().also { arguments = it }

    /**
     * Whatever canGoBack() returns is the answer handed to the BackPressHandler caller.
     */
    override fun handleBackPressed() = canGoBack()

    override fun onPause() {
        super.onPause()
        // The web view pauses after the fragment's own onPause, and resumes after its onResume.
        pauseWebView()
    }

    override fun onResume() {
        super.onResume()
        resumeWebView()
    }
}
