/*
 * Relays events from a VK banner view to the adapter's listeners, logging each under the slot id
 * before notifying them.
 */
package vk.ads

import com.my.target.ads.MyTargetView
import com.my.target.common.models.IAdLoadingError
import vk.ads.VkBannerAdapter.Companion.logEvent

class VkBannerListener(val adapter: VkBannerAdapter, val slotId: String) : MyTargetView.MyTargetViewListener {
    override fun onLoad(myTargetView: MyTargetView) {
        logEvent(slotId, "loaded")
        for (listener in adapter.listeners) {
            listener.onLoaded()
        }

        // A load is reported as an impression as well, right after the loaded callbacks, so onShow
        // has nothing to add.
        logEvent(slotId, "impression")
        for (listener in adapter.listeners) {
            listener.onImpression()
        }
    }

    override fun onNoAd(error: IAdLoadingError, myTargetView: MyTargetView) {
        logEvent(slotId, "load_error")
        for (listener in adapter.listeners) {
            listener.onError(error)
        }
    }

    /**
     * Left empty: show events are neither logged nor forwarded.
     */
    override fun onShow(myTargetView: MyTargetView) {

    }

    override fun onClick(myTargetView: MyTargetView) {
        logEvent(slotId, "clicked")
        for (listener in adapter.listeners) {
            listener.onClicked()
        }
    }

}
