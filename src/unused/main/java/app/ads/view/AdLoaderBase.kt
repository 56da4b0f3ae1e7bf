/*
 * Base for a native ad loader; init and requestAd cast this to NativeAdLoader, so any other
 * subclass fails with ClassCastException. requestAd starts a request only when no ad is held and
 * none is already in flight.
 */
package app.ads.view

import android.content.Context
import app.ads.AdEventDispatcher
import app.ads.core.AdOwner
import app.ads2.NativeAdLoader
import com.google.android.gms.ads.AdRequest
import java.util.concurrent.CopyOnWriteArrayList

abstract class AdLoaderBase(context: Context, placementId: String) :
    AdOwner(placementId) {
    val appContext: Context = context.applicationContext
    var isRequesting = false

    init {
        this as NativeAdLoader
        addListener(AdEventDispatcher(3, this))
    }

    @Suppress("UNCHECKED_CAST")
    fun requestAd() {
        this as NativeAdLoader //强转为子类
        if (nativeAd != null) return //有广告就不再加载
        if (isRequesting) return
        isRequesting = true
        try {
            logEvent("request") //日志
            loader.loadAd(AdRequest.Builder().build()) //请求广告
            (listeners as CopyOnWriteArrayList<AdEventListener>).forEach { it.onAdRequest() }
        } catch (e: Exception) {
            e.printStackTrace()
            // The flag is cleared here only on a throw, so a request that failed to start can be
            // retried.
            isRequesting = false
        }
    }
}
