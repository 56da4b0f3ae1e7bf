/*
 * Click listener that sends a tap to one of two methods on the stored owner, passing the stored
 * item and the clicked view. The kind fixed at construction picks the method.
 */
package callbacks;

import android.view.View;

import com.my.target.l4_2;
import com.my.target.w4_2;

public final class ClickDelegate implements View.OnClickListener {
    public final l4_2 item;
    public final w4_2 owner;
    public final int kind;

    public ClickDelegate(w4_2 owner, l4_2 nativeAdCard, int kind) {
        this.kind = kind;
        this.owner = owner;
        item = nativeAdCard;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: owner.a(item, view); break;
            // Every kind other than 0 takes this branch.
            default: owner.b(item, view); break;
        }
    }
}
