/*
 * Builds an AdMob AdLoader for one native ad unit and logs events for it under the "native" ad
 * type. The loader hands this object to both the native-ad callback and NativeAdLoaderListener.
 */
package app.ads2

import android.content.Context
import app.ads.view.AdLoaderBase
import callbacks.SelectListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.nativead.NativeAd
import analytics.AdLogger

class NativeAdLoader(
    context: Context,
    nativeAdUnitId: String,
) : AdLoaderBase(context, nativeAdUnitId) {

    var nativeAd: NativeAd? = null

    /**
     * The loader is built eagerly while the object is being constructed, so both callbacks receive
     * a NativeAdLoader that is not yet fully initialised.
     */
    val loader: AdLoader = AdLoader
        .Builder(context, nativeAdUnitId)
        .forNativeAd(SelectListener(13, this))
        .withAdListener(NativeAdLoaderListener(this))
        .build()

    fun logEvent(event: String) {
        AdLogger.log(
            network = "admob",
            adUnitId = adUnitId,
            adType = "native",
            event = event,
        )
    }
}
