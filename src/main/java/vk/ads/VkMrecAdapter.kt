/*
 * Hosts a VK mrec ad in an ad container view. Callers set slotId and bannerView, then requestAd
 * attaches a VkMrecListener and loads; prepareAd destroys the current view.
 */
package vk.ads

import android.content.Context
import android.util.AttributeSet
import app.ads.view.AdContainerView
import com.my.target.ads.MyTargetView
import analytics.AdLogger

class VkMrecAdapter(context: Context, attr: AttributeSet?, defStyle: Int) :
    AdContainerView(context, attr, defStyle) {
    var slotId: String? = null
    var bannerView: MyTargetView? = null

    override fun prepareAd() {
        bannerView?.destroy()
    }

    override fun requestAd() {
        // Both fields must be set first, or the !! throws NullPointerException.
        val id = slotId!!
        val ad = bannerView!!
        ad.listener = VkMrecListener(this, id)
        logEvent(id, "request")
        ad.load()
    }

    companion object {
        fun logEvent(slotId: String, event: String) {
            AdLogger.log("vk", "mrec", slotId, event)
        }
    }
}
