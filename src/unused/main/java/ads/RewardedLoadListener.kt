/*
 * Does the same for Pangle rewarded ads. A loaded ad is stored in the holder before the load
 * callback's onSuccess supplies the ad callback, and a load error is logged under the adapter's
 * tag before onFailure. Only type 0 acts.
 */
package ads

import android.util.Log
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import com.google.ads.mediation.pangle.PangleMediationAdapter
import ads2.RewardedAdapter
import actions.ActionCallback

/**
 * Type 0 treats target as an AdLoaderHolder; any other type treats it as a RewardedAdapter. A
 * target of the other kind throws ClassCastException.
 */
internal class RewardedLoadListener(private val type: Int, private val target: Any) : PAGRewardedAdLoadListener {
    override fun onAdLoaded(ad: PAGRewardedAd) {
        if (type == 0) {
            (target as AdLoaderHolder<RewardedHolder, *>).run {
                // The ad is stored first, so the holder already carries it when onSuccess receives
                // the holder.
                holder.ad = ad
                holder.adCallback = holder.loadCallback.onSuccess(holder)
            }
        }
    }

    override fun onError(code: Int, message: String) {
        if (type == 0) {
            // The same d_2.d result is both logged and passed to onFailure.
            com.bumptech.glide.d_2.d(code, message).let {
                Log.w(PangleMediationAdapter.TAG, it.toString())
                (target as AdLoaderHolder<RewardedHolder, *>).holder.loadCallback.onFailure(it)
            }
        }
    }
}
