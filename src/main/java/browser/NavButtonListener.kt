/*
 * Handles clicks on the fragment's buttons, choosing the behaviour by the action code passed at
 * construction. BrowserFragment creates one instance per button. Codes 0 to 4 close, open the
 * current URL externally, go back, go forward and reload. Any other code, such as the error
 * image's 5, reloads only when NetworkStateMonitor.networkType is above zero.
 */
package browser

import android.content.Intent
import android.net.Uri
import android.view.View
import app.core.NetworkStateMonitor
import app.util2.ActivityUtils
import com.google.base.InitProvider

internal class NavButtonListener(private val owner: BrowserFragment, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> owner.activity?.onBackPressed()
            1 -> {
                val uriStr = owner.binding.webView.url ?: ""
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(uriStr)
                ActivityUtils.startActivitySafely(InitProvider.application, intent)
            }
            2 -> owner.binding.webView.goBack()
            3 -> owner.binding.webView.goForward()
            4 -> owner.binding.webView.reload()
            else -> {
                if (NetworkStateMonitor.networkType > 0) {
                    owner.binding.webView.reload()
                }
            }
        }
    }
}
