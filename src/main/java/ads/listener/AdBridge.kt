/*
 * Routes ad SDK callbacks to the app's banner and MREC views by implementing both the Pangle
 * banner interaction listener and the Yandex banner event listener. The integer kind set at
 * construction decides, inside each callback, which view class target is cast to and which static
 * log call records the event under the ad unit id held in extra. Each callback logs first and then
 * forwards the event to every listener registered on that view. Pangle calls onAdShowed and
 * onAdDismissed, Yandex calls onAdLoaded, onAdFailedToLoad, onImpression, onLeftApplication and
 * onReturnedToApplication, and both SDKs call the shared onAdClicked.
 */
package ads.listener

import app.ads.view.ListenerFrameLayout
import ads.pangle.PangleBannerAdView
import ads.yandex.YandexBannerAdView
import ads.yandex.YandexMrecAdView

import android.widget.LinearLayout
import android.widget.TextView

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener
import com.google.adsbase.waterfall.WaterfallMRECAdView
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

class AdBridge : PAGBannerAdInteractionListener, BannerAdEventListener {
    @JvmField
    val kind: Int
    @JvmField
    var target: Any? = null
    @JvmField
    var extra: Any? = null

    /**
     * Stores the three values as given, so the caller is responsible for pairing kind with a
     * target of the matching view class.
     */
    constructor(kind: Int, target: Any?, extra: Any?) {
        this.kind = kind
        this.target = target
        this.extra = extra
    }

    constructor(layout: LinearLayout, adView: WaterfallMRECAdView, label: TextView) {
        this.kind = 8
        this.target = adView
        this.extra = label
    }

    /**
     * Kinds 18 and 19 both serve a Pangle banner but use different log calls. Kind 24 serves a
     * Yandex banner, and any other kind a Yandex MREC.
     */
    override fun onAdClicked() {
        when (this.kind) {
            18 -> {
                // Casting to PangleBannerAdView and holding the result as a ListenerFrameLayout
                // gives access to the listeners collection that every branch walks.
                val listener: ListenerFrameLayout = this.target as PangleBannerAdView

                val adUnitId = this.extra as String?
                PangleBannerAdView.logEvent(adUnitId, "clicked")
                // The log call runs before this loop, so the event is already recorded even if a
                // listener throws partway through.
                val iterator = listener.listeners.iterator()
                while (iterator.hasNext()) {
                    iterator.next().onClicked()
                }
                return
            }

            19 -> {
                val listener: ListenerFrameLayout = this.target as PangleBannerAdView

                val adUnitId = this.extra as String?
                PangleBannerAdView.logMrecEvent(adUnitId, "clicked")
                val iterator = listener.listeners.iterator()
                while (iterator.hasNext()) {
                    iterator.next().onClicked()
                }
                return
            }

            24 -> {
                val listener: ListenerFrameLayout = this.target as YandexBannerAdView

                val adUnitId = this.extra as String?
                YandexBannerAdView.logEvent(adUnitId, "clicked")
                val iterator = listener.listeners.iterator()
                while (iterator.hasNext()) {
                    iterator.next().onClicked()
                }
                return
            }

            else -> {
                val listener: ListenerFrameLayout = this.target as YandexMrecAdView

                val adUnitId = this.extra as String?
                YandexMrecAdView.logEvent(adUnitId, "clicked")
                val iterator = listener.listeners.iterator()
                while (iterator.hasNext()) {
                    iterator.next().onClicked()
                }
                return
            }
        }
    }

    /**
     * Both branches cast target to PangleBannerAdView; kind 18 logs through logEvent and every
     * other kind through logMrecEvent, and then each listener gets onClosed.
     */
    override fun onAdDismissed() {
        when (this.kind) {
            18 -> {
                val listener: ListenerFrameLayout = this.target as PangleBannerAdView

                val adUnitId = this.extra as String?
                PangleBannerAdView.logEvent(adUnitId, "closed")
                val iterator = listener.listeners.iterator()
                while (iterator.hasNext()) {
                    iterator.next().onClosed()
                }
                return
            }

            else -> {
                val listener: ListenerFrameLayout = this.target as PangleBannerAdView

                val adUnitId = this.extra as String?
                PangleBannerAdView.logMrecEvent(adUnitId, "closed")
                val iterator = listener.listeners.iterator()
                while (iterator.hasNext()) {
                    iterator.next().onClosed()
                }
                return
            }
        }
    }

    /**
     * Logs load_error and hands the SDK's AdRequestError object to each listener's onError; kind
     * 24 uses the banner view and its log, and any other kind uses the MREC ones.
     */
    override fun onAdFailedToLoad(yadError: AdRequestError) {
        when (this.kind) {
            24 -> {
                val listener: ListenerFrameLayout = this.target as YandexBannerAdView

                val adUnitId = this.extra as String?
                YandexBannerAdView.logEvent(adUnitId, "load_error")
                val iterator = listener.listeners.iterator()

                while (iterator.hasNext()) {
                    iterator.next().onError(yadError)
                }

                return
            }

            else -> {
                val listener: ListenerFrameLayout = this.target as YandexMrecAdView

                val adUnitId = this.extra as String?
                YandexMrecAdView.logEvent(adUnitId, "load_error")
                val iterator = listener.listeners.iterator()

                while (iterator.hasNext()) {
                    iterator.next().onError(yadError)
                }

                return
            }
        }
    }

    /**
     * Logs loaded and calls onLoaded on each listener, with the same split as onAdFailedToLoad: 24
     * goes to YandexBannerAdView and the rest go to YandexMrecAdView.
     */
    override fun onAdLoaded() {
        when (this.kind) {
            24 -> {
                val listener: ListenerFrameLayout = this.target as YandexBannerAdView

                val adUnitId = this.extra as String?
                YandexBannerAdView.logEvent(adUnitId, "loaded")
                val iterator = listener.listeners.iterator()
                while (iterator.hasNext()) {
                    iterator.next().onLoaded()
                }
                return
            }

            else -> {
                val listener: ListenerFrameLayout = this.target as YandexMrecAdView

                val adUnitId = this.extra as String?
                YandexMrecAdView.logEvent(adUnitId, "loaded")
                val iterator = listener.listeners.iterator()
                while (iterator.hasNext()) {
                    iterator.next().onLoaded()
                }
                return
            }
        }
    }

    /**
     * Pangle's show callback reaches listeners as an impression, with the same 18-versus-rest
     * split and PangleBannerAdView cast as onAdDismissed.
     */
    override fun onAdShowed() {
        when (this.kind) {
            18 -> {
                val listener: ListenerFrameLayout = this.target as PangleBannerAdView

                val adUnitId = this.extra as String?
                PangleBannerAdView.logEvent(adUnitId, "impression")
                val iterator = listener.listeners.iterator()
                while (iterator.hasNext()) {
                    iterator.next().onImpression()
                }
                return
            }

            else -> {
                val listener: ListenerFrameLayout = this.target as PangleBannerAdView

                val adUnitId = this.extra as String?
                PangleBannerAdView.logMrecEvent(adUnitId, "impression")
                val iterator = listener.listeners.iterator()
                while (iterator.hasNext()) {
                    iterator.next().onImpression()
                }
                return
            }
        }
    }

    /**
     * Listeners learn only that an impression happened, through a no-argument onImpression; kind
     * 24 routes to the banner view and log, and any other kind to the MREC ones.
     */
    override fun onImpression(impressionData: ImpressionData?) {
        when (this.kind) {
            24 -> {
                val listener: ListenerFrameLayout = this.target as YandexBannerAdView

                val adUnitId = this.extra as String?
                YandexBannerAdView.logEvent(adUnitId, "impression")
                val iterator = listener.listeners.iterator()
                while (iterator.hasNext()) {
                    iterator.next().onImpression()
                }
                return
            }

            else -> {
                val listener: ListenerFrameLayout = this.target as YandexMrecAdView

                val adUnitId = this.extra as String?
                YandexMrecAdView.logEvent(adUnitId, "impression")
                val iterator = listener.listeners.iterator()
                while (iterator.hasNext()) {
                    iterator.next().onImpression()
                }
                return
            }
        }
    }

    /**
     * Leaving the app is reported as a close: it logs closed and calls onClosed, the same listener
     * call that Pangle's onAdDismissed makes.
     */
    override fun onLeftApplication() {
        when (this.kind) {
            24 -> {
                val listener: ListenerFrameLayout = this.target as YandexBannerAdView

                val adUnitId = this.extra as String?
                YandexBannerAdView.logEvent(adUnitId, "closed")
                val iterator = listener.listeners.iterator()
                while (iterator.hasNext()) {
                    iterator.next().onClosed()
                }
                return
            }

            else -> {
                val listener: ListenerFrameLayout = this.target as YandexMrecAdView

                val adUnitId = this.extra as String?
                YandexMrecAdView.logEvent(adUnitId, "closed")
                val iterator = listener.listeners.iterator()
                while (iterator.hasNext()) {
                    iterator.next().onClosed()
                }
                return
            }
        }
    }

    /**
     * Returning to the app produces no log entry and no listener call for any kind.
     */
    override fun onReturnedToApplication() {
    }
}
