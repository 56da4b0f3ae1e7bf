/*
 * Screen whose initView sets its content to one fixed layout resource; the constructor only passes
 * the context on to BaseScreen.
 */
package app.ads;

import android.content.Context;

import ui.BaseScreen;

public final class ContentActivity extends BaseScreen {
    @Override
    public final void initView() {
        setContentView(2131558470);
    }

    public ContentActivity(Context context) {
        super(context);
    }
}
