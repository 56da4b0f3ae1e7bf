package app.ads.view

import android.content.Context
import android.util.AttributeSet
import app.ads.AdEventDispatcher

/**
 * 带容器的广告
 */
abstract class AdContainerView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    ListenerFrameLayout(context, attrs, defStyleAttr) {
    var needLoad = true

    init {
        addListener(AdEventDispatcher(1, this))
    }

    abstract fun prepareAd()

    abstract fun requestAd()

    /**
     * Does nothing while needLoad is false; an exception from a listener or requestAd is passed to
     * every listener as onError instead of being thrown.
     */
    open fun load() {
        if (!needLoad) return
        try {
            listeners.forEach { it.onAdRequest() }
            requestAd()
        } catch (e: Exception) {
            e.printStackTrace()
            listeners.forEach { it.onError(e) }
        }
    }
}
