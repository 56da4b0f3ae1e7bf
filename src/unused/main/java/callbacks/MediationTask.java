/*
 * Runnable that holds seven values from construction and, when run, passes them as one call to a
 * mediation routine chosen by kind. The fields are typed Object so one class can carry the
 * differently typed arguments of each routine. run casts them back, so the stored values must
 * match the branch. The first constructor fixes kind to 1 and is typed for that branch; the second
 * accepts any kind with untyped values.
 */
package callbacks;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.applovin.impl.mediation.MaxAdapterParametersImpl;
import com.applovin.impl.mediation.MediationServiceImpl;
import com.applovin.impl.u2_2;
import com.applovin.impl.w2_2;
import com.my.target.h6;

import java.util.Map;

public final class MediationTask implements Runnable {
    public final Object service;
    public final Object adapterSpec;
    public final Object adUnitId;
    public final Object params;
    public final Object listener;
    public final Context context;
    public final Object callback;
    public final int kind;

    /**
     * Typed form for kind 1: each argument is stored in the field that the kind 1 branch of run
     * casts it back from.
     */
    public MediationTask(MediationServiceImpl service, com.applovin.impl.mediation.g_2 adapterSpec, String adUnitId, MaxAdapterParametersImpl parameters, u2_2 listener, Activity activity, com.applovin.impl.mediation.ads.a_2.a_3 mediationAdapterListener) {
        { kind = 1; }

        this.service = service;
        this.adapterSpec = adapterSpec;
        this.adUnitId = adUnitId;
        this.params = parameters;
        this.listener = listener;
        context = activity;
        callback = mediationAdapterListener;
    }

    /**
     * In this parameter list adUnitId comes before adapterSpec, unlike the first constructor.
     * Values land in fields by name, not by position.
     */
    public MediationTask(Object service, Object adUnitId, Object adapterSpec, Object parameters, Object listener, Context c, Object callback, int kind) {
        this.kind = kind;
        this.service = service;
        this.adapterSpec = adapterSpec;
        this.adUnitId = adUnitId;
        this.params = parameters;
        this.listener = listener;
        context = c;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Kind 0 calls an instance method on service, reading adUnitId as a String and params
            // as a Map.
            case 0:
                ((com.my.target.v_2.a_2)this.service).b((String)this.adUnitId, (com.my.target.j)this.adapterSpec, (Map) this.params, (h6)this.listener, context, (com.my.target.v_2.b_2)this.callback);
                break;

            case 1:
                MediationServiceImpl.g((MediationServiceImpl) this.service, (com.applovin.impl.mediation.g_2) this.adapterSpec, (String) this.adUnitId, (MaxAdapterParametersImpl) this.params, (u2_2) this.listener, (Activity) context, (com.applovin.impl.mediation.ads.a_2.a_3) this.callback);
                break;

            // Any other kind reads adUnitId as a w2_2 and params as a ViewGroup, so the same
            // fields carry different types than in kind 1.
            default:
                MediationServiceImpl.h((MediationServiceImpl)this.service, (w2_2)this.adUnitId, (com.applovin.impl.mediation.g_2)this.adapterSpec, (ViewGroup)this.params, (androidx.lifecycle.p_2)this.listener, (Activity)context, (com.applovin.impl.mediation.ads.a_2.a_3)this.callback);
                break;
        }
    }
}
