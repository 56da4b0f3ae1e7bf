/*
 * Fits the Yandex rewarded SDK into RewardedAdBase. Each request builds a loader with this object
 * as its load listener, and a loaded ad is kept until it is shown once. Load results are logged
 * under yandex / reward and forwarded to listeners. The ad's later events go to a TaggedDelegate
 * of kind 21, not to this class.
 */
package ads.yandex

import analytics.AdLogger
import android.app.Activity
import android.content.Context
import app.ads.view.RewardedAdBase
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoader
import dispatch.TaggedDelegate

/**
 * A Yandex rewarded ad; the events of a loaded ad go through TaggedDelegate.
 */
class YandexRewardedAdapter(context: Context, adUnitId: String) :
    RewardedAdBase(context, adUnitId), RewardedAdLoadListener {
    var rewardedAd: RewardedAd? = null

    override fun requestAd() {
        val loader = RewardedAdLoader(appContext)
        loader.setAdLoadListener(this)
        logEvent("request")
        loader.loadAd(AdRequestConfiguration.Builder(placementId).build())
    }

    /**
     * Each loaded ad is shown at most once.
     */
    override fun showAd(activity: Activity) {
        rewardedAd?.show(activity)
        rewardedAd = null
    }

    /**
     * Ready only while an unshown ad is held; showAd clears it.
     */
    override fun isReady() = rewardedAd != null

    fun logEvent(event: String) {
        AdLogger.log("yandex", "reward", placementId, event)
    }

    override fun onAdLoaded(rewarded: RewardedAd) {
        logEvent("loaded")
        // The delegate is attached before the ad is stored, so isReady never reports an ad without
        // it.
        rewarded.setAdEventListener(TaggedDelegate(21, this))
        rewardedAd = rewarded
        listeners.forEach { it.onLoaded() }
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        logEvent("load_error")
        listeners.forEach { it.onError(error) }
    }
}
