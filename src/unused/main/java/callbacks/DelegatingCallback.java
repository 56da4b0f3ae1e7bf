/*
 * One object that implements many single-method callback interfaces and forwards each callback to
 * the stored target, casting the target to the type that method expects. The kind given at
 * construction picks the branch in the methods that serve several uses: the two-argument a, the
 * no-argument a, b, apply and accept. The other methods ignore kind and always treat target as one
 * fixed type. A wrong pairing of kind and target fails with a ClassCastException when the callback
 * fires, not when the object is built. Apart from forwarding, accept holds two in-line handlers
 * for fetched campaign responses.
 */
package callbacks;

import handlers.ResultHandler;

import inappmessaging.DeferredValueHolder;
import inappmessaging.PreferenceStore;

import android.app.usage.UsageStatsManager;
import android.text.TextUtils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.applovin.impl.y4_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.internal.m_2;
import com.google.gson.internal.r_2;
import com.my.target.ads.BaseInterstitialAd;
import com.my.target.h3_2;
import com.my.target.instreamads.InstreamAd;
import com.my.target.instreamads.InstreamAudioAd;
import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.NativeAppwallAd;
import com.my.target.nativeads.NativeBannerAd;
import com.my.target.nativeads.views.PromoCardRecyclerView;
import com.my.target.o7;
import com.my.target.p3_2;
import com.my.target.ra;
import com.my.target.s6_2;
import com.my.target.t4_2;
import com.my.target.u7_2;
import com.my.target.ua;
import com.my.target.v7_2;
import com.my.target.x0_2;
import com.my.target.x_2;
import com.my.target.y7_2;
import com.my.target.y8_2;
import com.my.tracker.obfuscated.b3_2;
import com.my.tracker.obfuscated.e0_2;
import com.my.tracker.obfuscated.i0_2;
import com.my.tracker.obfuscated.l2;
import com.my.tracker.obfuscated.m0;
import com.my.tracker.obfuscated.n0_2;
import com.my.tracker.obfuscated.q2_2;
import com.my.tracker.obfuscated.z2_2;
import com.yandex.div.core.DivPreloader;
import com.yandex.div.core.view2.DivImagePreloader;
import com.yandex.div.core.view2.divs.widgets.DivPagerView;
import com.yandex.div.data.ErrorsCollectorEnvironment;
import com.yandex.div.internal.widget.indicator.PagerIndicatorView;
import com.yandex.div.json.ParsingErrorLogger;

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable;
import io.appmetrica.analytics.coreapi.internal.servicecomponents.ActivationBarrierCallback;
import io.appmetrica.analytics.impl.G2_2;
import io.appmetrica.analytics.impl.e6_2;
import io.appmetrica.analytics.impl.i2_2;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import logging.Logger;

/** @noinspection rawtypes*/
public final class DelegatingCallback
        implements com.my.target.l_2.b_2, s6_2.b_2.a_2, x_2.a_2, x0_2.a_2, rx.Consumer, deferred.DeferredHandler, v7_2.b_2, functions.Function, com.applovin.impl.sdk.c_2.b_2, m_2, OnCompleteListener, z2_2, SkuDetailsResponseListener, e0_2.c_2, DivPreloader.Callback, DivPagerView.OnItemsUpdatedCallback, ParsingErrorLogger, listeners.DataListener, FunctionWithThrowable, ActivationBarrierCallback, tasks.TaskCallback {

    /**
     * Receiver of every forwarded call; its runtime type must match the branch that kind selects,
     * or the cast in the called method throws.
     */
    public final Object target;
    public final int kind;

    public DelegatingCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void a(com.my.target.t_2 ad, com.my.target.m_2 listener) {
        // Kinds 0 and 8 to 12 each pick a concrete receiver and ad type. Every other kind,
        // including those meant for other methods, lands on the interstitial branch.
        switch (kind) {
            case 0:
                ((ra) target).a((ua) ad, listener);
                break;

            case 8:
                ((InstreamAd) target).a((h3_2) ad, listener);
                break;

            case 9:
                ((InstreamAudioAd) target).a((p3_2) ad, listener);
                break;

            case 10:
                ((NativeAd) target).a((o7) ad, listener);
                break;

            case 11:
                ((NativeAppwallAd) target).a((y7_2) ad, listener);
                break;

            case 12:
                // This branch calls a static method with the target as its explicit first
                // argument, not an instance method on it.
                NativeBannerAd.a((NativeBannerAd) this.target, (o7) ad, listener);
                break;

            default:
                ((BaseInterstitialAd) target).a((t4_2) ad, listener);
                break;
        }
    }

    @Override
    public void a() {
        // Kinds 1 and 3 go through static helpers that take the target, and kind 2 calls b on it.
        // Any other value treats the target as a PromoCardRecyclerView.
        switch (kind) {
            case 1:
                s6_2.g((s6_2) target);
                break;

            case 2:
                ((u7_2) target).b();
                break;

            case 3:
                y8_2.s((y8_2) target);
                break;

            default:
                ((PromoCardRecyclerView) target).a();
        }
    }

    /**
     * Ignores kind. The arguments are cast by position, so the second must be a Boolean or null.
     */
    @Override
    public void a(Object o, Object o2, Object o3) {
        ((l2)target).b((q2_2)o, (Boolean)o2, (b3_2)o3);
    }

    @Override
    public Object b() {
        // Creates a new object. Kind 16 treats target as a no-argument Constructor; any other kind
        // treats it as a Class passed to r_2.a.a.
        switch (kind) {
            case 16: {
                Constructor constructor = (Constructor) target;
                try {
                    // A null argument array is accepted for a constructor with zero parameters,
                    // which matches the "with no args" wording of the errors below.
                    return constructor.newInstance(null);
                } catch (InstantiationException e) {
                    throw new RuntimeException("Failed to invoke constructor '" + reflection.ReflectionUtils.describe(constructor)
                            + "' with no args", e);
                } catch (InvocationTargetException e) {
                    // Passes on the cause so the error carries the constructor's own exception
                    // rather than the reflection wrapper.
                    throw new RuntimeException("Failed to invoke constructor '" + reflection.ReflectionUtils.describe(constructor)
                            + "' with no args", e.getCause());
                } catch (IllegalAccessException e) {
                    com.bumptech.glide.d_2 instance = reflection.ReflectionUtils.instance;
                    throw new RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.13.1). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                            e);
                }
            }
            default: {
                Class type = (Class) target;
                try {
                    // Any exception from this creator is rethrown, wrapped with the type name in
                    // the message.
                    return r_2.a.a(type);
                } catch (Exception e) {
                    throw new RuntimeException("Unable to create instance of " + type
                            + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                            e);
                }
            }
        }
    }

    @Override
    public Object apply(Object o) {
        // Kind 14 and the default branch pass the target and the argument to static helpers. Kind
        // 26 is the identity function and returns the argument unchanged.
        switch (kind) {
            case 14: return (Object)(com.applovin.impl.sdk.ad.b_2.a((com.applovin.impl.sdk.ad.e_2)target, (y4_2)o));
            case 26: return o;
            default: return (Object)(G2_2.b((i2_2)target, (UsageStatsManager)o));
        }
    }

    @Override
    public void a(List list) {
        ((n0_2)target).b(list);
    }

    @Override
    public void a(com.applovin.impl.sdk.c_2.a_2 statsManagerHelper) {
        com.applovin.impl.sdk.d_2.b((com.applovin.impl.sdk.d_2)target, statsManagerHelper);
    }

    @Override
    public void accept(Object o) {
        switch (kind) {
            // Collects the distinct non-empty event names across every trigger of every campaign
            // in the response and hands the whole set to the trigger listener.
            case 4:
                inappmessaging.TriggerManager owner = ((inappmessaging.TriggerManager) target);
                fetch.FetchResponse gplConfig = ((fetch.FetchResponse) o);
                // A HashSet drops repeated names, so two triggers on the same event count once
                // toward the size check below.
                HashSet events = new HashSet();
                Iterator campaignsIterator = gplConfig.getCampaigns().iterator();
                while (campaignsIterator.hasNext()) {
                    for (triggers.Trigger notification : (Iterable<triggers.Trigger>) ((campaigns.Campaign) campaignsIterator.next()).getTriggers()) {
                        if (TextUtils.isEmpty(notification.getEvent().getName())) continue;
                        events.add(notification.getEvent().getName());
                    }
                }
                if (events.size() > 50) {
                    Logger.info("Too many contextual triggers defined - limiting to 50");
                }
                Logger.debug("Updating contextual triggers for the following analytics events: " + events);
                owner.triggerListener.updateTriggers(events);
                break;

            // Once the device is marked as a test device, nothing more happens. Until then, each
            // response counts as a fetch while the install is still fresh, and its campaigns are
            // scanned for a test campaign.
            case 5:
                testing.TestDeviceHelper deviceSetup = ((testing.TestDeviceHelper) target);
                fetch.FetchResponse gplConfig2 = ((fetch.FetchResponse) o);
                final PreferenceStore kvStorage = (PreferenceStore) deviceSetup.preferences;
                if (deviceSetup.isTestDevice) break;
                // The && short-circuits, so the counter only rises while isFreshInstall is true.
                // When the count reaches 5, the flag is cleared in memory and persisted, and later
                // fetches stop counting.
                if ((deviceSetup.isFreshInstall) && (++deviceSetup.fetchCount >= 5)) {
                    deviceSetup.isFreshInstall = false;
                    kvStorage.setBoolean("fresh_install", false);
                }
                Iterator iterator = gplConfig2.getCampaigns().iterator();
                // Walks the campaigns until one is a test campaign. If none is, accept returns
                // here without marking the device.
                do {
                    if (!iterator.hasNext()) return;
                } while (!((campaigns.Campaign) iterator.next()).isTestCampaign());
                // Both the field and the stored preference are set, so this and later instances
                // stop at the isTestDevice check.
                deviceSetup.isTestDevice = true;
                kvStorage.setBoolean("test_device", true);
                Logger.info("Setting this device as a test device");
                break;

            // Any other kind passes the value to a ResultHandler, so o must be a Result.
            default:
                ((ResultHandler) target).handle((results.Result) o);
        }
    }

    @Override
    public void finish(boolean isFinished) {
        // Ignores kind and forwards the finished flag to a static helper, with target as the
        // callback.
        DivImagePreloader.a((DivImagePreloader.Callback) target, isFinished);
    }

    /**
     * Wraps the bytes in an event with default priority and a null third argument, then sends it
     * through target with a ScheduleCallback built from 20.
     */
    public void submitBytes(byte[] arrayOfBytes) {
        ((dialogs.RateDialogBinding) target).send(new transport.Event(arrayOfBytes, transport.Priority.DEFAULT, null), new scheduling.ScheduleCallback(20));
    }

    @Override
    public void onItemsUpdated() {
        PagerIndicatorView.a((PagerIndicatorView) target);
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List list) {
        m0.a((m0) target, billingResult, list);
    }

    @Override
    public void onComplete(Task task) {
        i0_2.b_2.b((i0_2.c_2) target, task);
    }

    @Override
    public void onWaitFinished() {
        e6_2.a((e6_2) target);
    }

    /**
     * Calls get on the provider immediately and overwrites the holder's value with the result.
     */
    @Override
    public void handle(deferred.Provider data) {
        ((DeferredValueHolder) target).value = data.get();
    }

    @Override
    public void logTemplateError(final Exception exception, final String str) {
        // Unlike the other forwarders, this passes this, not target, to the static helper, along
        // with the exception and the text.
        com.yandex.div.json.a_2.a(this, exception, str);
    }

    @Override
    public void logError(Exception errorException) {
        ErrorsCollectorEnvironment.a((ErrorsCollectorEnvironment) target, errorException);
    }
}
