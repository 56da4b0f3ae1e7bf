/*
 * Treats a list of full-screen ads as one unit. Loading fans out to every ad, and the group counts
 * as ready when any one ad is ready. Showing walks the list in order, so earlier ads win. When the
 * rewarded path finds nothing ready, it reloads the whole group, so a failed show also starts the
 * next round.
 */
package ads.controller

import android.app.Activity
import android.content.Context
import app.ads.core.AdOwner
import app.ads.view.AdEventListener
import app.ads.view.InterstitialAdBase
import app.ads.view.RewardedAdBase
import app.ads.view.RewardResultListener
import app.waterfall.WaterfallSlot
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A waterfall of full-screen ads (the interstitial tracker, the rewarded registry): [ads] and
 * their [slots] share indexes, and [listeners] hear the group's events.
 */
class AdController(val context: Context, val name: String) {
    @JvmField
    var ads: MutableList<AdOwner> = ArrayList()

    @JvmField
    var slots: MutableList<WaterfallSlot> = ArrayList()

    /**
     * A copy-on-write list, so a listener added while events are being sent does not disturb that
     * loop.
     */
    @JvmField
    var listeners = CopyOnWriteArrayList<AdEventListener>()

    fun addListener(listener: AdEventListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    /**
     * Asks every ad that is neither ready nor loading for a new one.
     */
    fun load() {
        for (ad in ads) {
            when (ad) {
                is InterstitialAdBase -> ad.load()
                is RewardedAdBase -> ad.load()
            }
        }
    }

    /**
     * Ads that are neither interstitial nor rewarded never count as ready, even if they are in the
     * list.
     */
    fun isReady() = ads.any { it is InterstitialAdBase && it.isReady() || it is RewardedAdBase && it.isReady() }

    /**
     * Shows the first ready interstitial; false when none is ready or the activity is gone.
     */
    fun showAd(activity: Activity?) = ads.any { it is InterstitialAdBase && it.show(activity) }

    /**
     * Shows the first ready rewarded ad; [listener] hears whether it granted the reward. With none
     * ready it gets false at once and every ad loads again.
     */
    fun show(activity: Activity?, listener: RewardResultListener): Boolean {
        // List order decides priority: with ads [A, B] both ready, A is shown and B stays loaded.
        val ad = ads.firstOrNull { it is RewardedAdBase && it.isReady() } as RewardedAdBase?
        if (ad == null) {
            // The reload starts before the listener hears false, so new requests are already under
            // way when the caller reacts.
            load()
            listener.onResult(false)
            return false
        }
        return ad.show(activity, listener)
    }
}
