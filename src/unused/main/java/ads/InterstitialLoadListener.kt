/*
 * Passes the Pangle interstitial load result on to the holder's load callback. On success, the ad
 * is stored in the holder and the value returned by onSuccess becomes the holder's ad callback. On
 * error, the code and message go to d_2.d, and its result is logged under the adapter's tag and
 * then passed to onFailure. Types other than 0 ignore both callbacks.
 */
package ads

import android.util.Log
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.google.ads.mediation.pangle.PangleMediationAdapter
import ads2.InterstitialAdapter
import dispatch.TaggedDelegate

/**
 * Type 0 treats target as an AdLoaderHolder; any other type treats it as an InterstitialAdapter. A
 * target of the other kind throws ClassCastException.
 */
internal class InterstitialLoadListener(private val type: Int, private val target: Any) : PAGInterstitialAdLoadListener {
    override fun onAdLoaded(ad: PAGInterstitialAd) {
        // Only type 0 acts. For any other type the target is never cast.
        if (type == 0) {
            (target as AdLoaderHolder<InterstitialHolder, *>).run {
                // The holder's adCallback is whatever onSuccess returns; the loaded ad is stored
                // before that call.
                holder.ad = ad
                holder.adCallback = holder.loadCallback.onSuccess(holder)
            }
        }
    }

    override fun onError(code: Int, message: String) {
        if (type == 0) {
            com.bumptech.glide.d_2.d(code, message).let {
                // The warning is logged before onFailure runs, so it appears even if onFailure
                // throws.
                Log.w(PangleMediationAdapter.TAG, it.toString())
                (target as AdLoaderHolder<InterstitialHolder, *>).holder.loadCallback.onFailure(it)
            }
        }
    }
}
