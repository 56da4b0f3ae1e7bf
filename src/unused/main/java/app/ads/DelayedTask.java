/*
 * A Runnable whose action is fixed at construction by taskId. Ids 2 and 3 each make one static
 * call and return. Every other id reads a static field of the alarm manager receiver and returns.
 */
package app.ads;

import com.applovin.impl.d7;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

import io.appmetrica.analytics.impl.n0_2;

public final class DelayedTask implements Runnable {
    public final int taskId;

    public DelayedTask(int n) {
        this.taskId = n;
    }

    @Override
    public final void run() {
        // The task id picks the action. Ids outside 0 to 3 do nothing except read a static field.
        switch (this.taskId) {
            case 2: {
                d7.c();
                return;
            }
            case 3: {
                n0_2.e();
                return;
            }
        }
        // Ids 0 and 1 also end here, so they act like any unlisted id.
        int n = AlarmManagerSchedulerBroadcastReceiver.a;
    }
}
