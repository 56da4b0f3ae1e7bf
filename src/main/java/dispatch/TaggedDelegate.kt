/*
 * Routes ad SDK callbacks for AppLovin MAX interstitials, Pangle interstitials and Yandex rewarded
 * ads to the adapter held in target. Each callback casts target to the adapter type its SDK
 * implies, logs an event name through that adapter, then notifies every registered listener. Tag
 * only matters in callbacks that two listener interfaces share, where it decides the cast. When a
 * MAX ad is displayed, the code also registers an ActivityDestroyWatcher on the application, which
 * carries an ActionRunner built for the session.
 */
package dispatch

import app.serialization.ActionRunner
import app.core.ActivityTracker
import app.core.ActivityDestroyWatcher
import android.app.Application
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener
import kotlin.jvm.internal.Ref
import ads.yandex.YandexRewardedAdapter
import ads2.InterstitialAdapter

/**
 * Shared delegate: [tag] selects which object [target] holds and which of the
 * implemented callbacks applies to it.
 */
open class TaggedDelegate : MaxAdListener, PAGInterstitialAdInteractionListener, RewardedAdEventListener {

    val tag: Int

    /**
     * Target is mutable and nullable, but every callback casts it with a plain `as`, so a null or
     * wrong-typed target throws ClassCastException or NullPointerException when the callback
     * fires.
     */
    var target: Any? = null;

    constructor(tag: Int, target: Any?) {
        this.tag = tag
        this.target = target
    }

    /**
     * This override is the MAX click; it logs through logMaxEvent, unlike the no-argument
     * onAdClicked below.
     */
    override fun onAdClicked(ad: MaxAd) {
        val session = target as InterstitialAdapter
        session.logMaxEvent("clicked")
        val iterator = session.listeners.iterator()
        while (iterator.hasNext()) {
            iterator.next().onClicked()
        }
    }

    override fun onAdDismissed() {
        // Tag 20 holds a Pangle InterstitialAdapter and uses logPangleEvent. Any other tag holds a
        // YandexRewardedAdapter and uses logEvent.
        when (tag) {
            20 -> {
                val session = target as InterstitialAdapter
                session.logPangleEvent("closed")
                for (listener in session.listeners) {
                    listener.onClosed()
                }
            }
            else -> {
                val session = target as YandexRewardedAdapter
                session.logEvent("closed")
                for (listener in session.listeners) {
                    listener.onClosed()
                }
            }
        }
    }

    /**
     * Display failures and load failures both reach listeners as onError with the MaxError, and
     * differ only in the logged event name.
     */
    override fun onAdDisplayFailed(ad: MaxAd, e: MaxError) {
        val session = target as InterstitialAdapter
        session.logMaxEvent("show_error")
        for (listener in session.listeners) {
            listener.onError(e)
        }
    }

    override fun onAdDisplayed(ad: MaxAd) {
        val session = target as InterstitialAdapter
        session.logMaxEvent("impression")
        for (listener in session.listeners) {
            listener.onImpression()
        }
        // The `!!` throws if no activity is currently tracked when the impression arrives.
        val activity = ActivityTracker.currentActivity!!
        val action = ActionRunner(8, session)
        val application = activity.application
        // The ref is created empty and filled only after the watcher is built, so the watcher gets
        // a handle to its own callbacks object; it is set before registration so no lifecycle
        // event can see it empty.
        val callbacksRef = Ref.ObjectRef<Application.ActivityLifecycleCallbacks>()
        val callbacks = ActivityDestroyWatcher(activity, application, callbacksRef, action)
        callbacksRef.element = callbacks
        application.registerActivityLifecycleCallbacks(callbacks)
    }

    override fun onAdFailedToShow(error: AdError) {
        val session = target as YandexRewardedAdapter
        session.logEvent("show_error")
        for (listener in session.listeners) {
            listener.onError(error)
        }
    }

    override fun onAdHidden(ad: MaxAd) {
        val session = target as InterstitialAdapter
        session.logMaxEvent("closed")
        for (listener in session.listeners) {
            listener.onClosed()
        }
    }

    /**
     * Yandex impression data is dropped; Yandex impressions are reported through onAdShown
     * instead.
     */
    override fun onAdImpression(data: ImpressionData?) {}

    override fun onAdLoadFailed(adUnitId: String, e: MaxError) {
        val session = target as InterstitialAdapter
        session.logMaxEvent("load_error")
        for (listener in session.listeners) {
            listener.onError(e)
        }
    }

    override fun onAdLoaded(ad: MaxAd) {
        val session = target as InterstitialAdapter
        session.logMaxEvent("loaded")
        for (listener in session.listeners) {
            listener.onLoaded()
        }
    }

    /**
     * Pangle's show callback always casts to InterstitialAdapter, without checking tag.
     */
    override fun onAdShowed() {
        val session = target as InterstitialAdapter
        session.logPangleEvent("impression")
        for (listener in session.listeners) {
            listener.onImpression()
        }
    }

    override fun onAdShown() {
        val session = target as YandexRewardedAdapter
        session.logEvent("impression")
        for (listener in session.listeners) {
            listener.onImpression()
        }
    }

    /**
     * A reward reaches only the optional result callback, always with true; listeners are not
     * notified, and the reward's contents are unused.
     */
    override fun onRewarded(reward: Reward) {
        val session = target as YandexRewardedAdapter
        session.logEvent("rewarded")
        val rewardCallback = session.callback
        if (rewardCallback != null) {
            rewardCallback.onResult(true)
        }
    }

    /**
     * This single no-argument override serves both the Pangle and the Yandex listener, so tag
     * picks the cast and the logging method, as in onAdDismissed.
     */
    override fun onAdClicked() {
        when (tag) {
            20 -> {
                val session = target as InterstitialAdapter
                session.logPangleEvent("clicked")
                val iterator = session.listeners.iterator()
                while (iterator.hasNext()) {
                    iterator.next().onClicked()
                }
            }
            else -> {
                val session = target as YandexRewardedAdapter
                session.logEvent("clicked")
                val iterator = session.listeners.iterator()
                while (iterator.hasNext()) {
                    iterator.next().onClicked()
                }
            }
        }
    }
}
