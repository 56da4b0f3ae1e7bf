/*
 * Runnable that calls b on the stored target when kind is 0 and a for any other kind. Both kind
 * and target are fixed at construction.
 */
package callbacks;

import com.my.target.s9;

public final class RunnableDelegate implements Runnable {
    public final s9 target;
    public final int kind;

    public RunnableDelegate(s9 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                target.b();
                break;

            default:
                target.a();
                break;
        }
    }
}
