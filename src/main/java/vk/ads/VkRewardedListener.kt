/*
 * Forwards VK rewarded ad callbacks to the adapter, logging each one. A load sets the adapter's
 * loaded flag so that isReady reports true. Earning a reward reaches the adapter's callback with
 * true rather than the listeners.
 */
package vk.ads

import com.my.target.ads.Reward
import com.my.target.ads.RewardedAd
import com.my.target.common.models.IAdLoadingError

class VkRewardedListener(val adapter: VkRewardedAdapter) : RewardedAd.RewardedAdListener {
    @Override
    override fun onLoad(rewardedAd: RewardedAd) {
        adapter.logEvent("loaded")
        // This flag alone drives isReady; requestAd and showAd clear it again.
        adapter.loaded = true
        for (listener in adapter.listeners) {
            listener.onLoaded()
        }
    }

    @Override
    override fun onNoAd(error: IAdLoadingError, rewardedAd: RewardedAd) {
        adapter.logEvent("load_error")
        for (listener in adapter.listeners) {
            listener.onError(error)
        }
    }

    @Override
    override fun onReward(reward: Reward, rewardedAd: RewardedAd) {
        adapter.logEvent("rewarded")
        // Nothing happens here when no callback is set.
        adapter.callback?.onResult(true)
    }

    @Override
    override fun onClick(rewardedAd: RewardedAd) {
        adapter.logEvent("clicked")
        for (listener in adapter.listeners) {
            listener.onClicked()
        }
    }

    @Override
    override fun onDismiss(rewardedAd: RewardedAd) {
        adapter.logEvent("closed")
        for (listener in adapter.listeners) {
            listener.onClosed()
        }
        // The adapter dropped the shown ad, so it is released here, as it is when showing fails.
        rewardedAd.destroy()
    }

    @Override
    override fun onDisplay(rewardedAd: RewardedAd) {
        adapter.logEvent("impression")
        for (listener in adapter.listeners) {
            listener.onImpression()
        }
    }

    @Override
    override fun onFailedToShow(rewardedAd: RewardedAd) {
        adapter.logEvent("show_error")
        for (listener in adapter.listeners) {
            // Listeners receive the text "onFailedToShow" instead of a loading error object.
            listener.onError("onFailedToShow")
        }
        rewardedAd.destroy()
    }
}
