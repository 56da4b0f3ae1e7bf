/*
 * Each holder receives its config, inflater and message at construction, builds its views in
 * inflate, and exposes them through the abstract getters. Two static helpers apply hex colors:
 * setBackgroundColorSafe skips empty input and logs a malformed color, while styleButton tints the
 * button's background and then sets its text and text color.
 */
package inapp.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import inapp.action.DismissListener;
import inapp.display.DisplayLog;
import inapp.display.LayoutConfig;
import inapp.model.ButtonInfo;
import inapp.model.Message;

import java.util.HashMap;

/**
 * Base for the in-app message view holders.
 */
public abstract class InAppViewHolder {
    public final LayoutInflater inflater;

    public final Message message;

    public final LayoutConfig config;

    public InAppViewHolder(LayoutConfig config, LayoutInflater inflater, Message message) {
        this.config = config;
        this.inflater = inflater;
        this.message = message;
    }

    /**
     * A null view or an empty color does nothing; a malformed color is logged through DisplayLog
     * and the background is left as it was.
     */
    public static void setBackgroundColorSafe(View view, String str) {
        if (view == null || TextUtils.isEmpty(str)) {
            return;
        }
        try {
            view.setBackgroundColor(Color.parseColor(str));
        } catch (IllegalArgumentException e) {
            String message = "Error parsing background color: " + e.toString() + " color: " + str;
            DisplayLog.logError(message);
        }
    }

    public static void styleButton(Button button, ButtonInfo buttonMessage) {
        // buttonMessage and its text must be non-null, as both are read without checks.
        String textColor = buttonMessage.text.hexColor;
        String bgColor = buttonMessage.buttonHexColor;

        try {
            // Tinting the existing drawable keeps the button's shape; a malformed color is logged
            // and the tint stays as it was.
            Drawable drawable = button.getBackground();
            drawable.setTint(Color.parseColor(bgColor));
            button.setBackground(drawable);
        } catch (IllegalArgumentException e) {
            DisplayLog.logError("Error parsing background color: " + e.toString());
        }

        button.setText(buttonMessage.text.text);
        // Unlike the background, a malformed text color is not caught and throws
        // IllegalArgumentException to the caller.
        button.setTextColor(Color.parseColor(textColor));
    }

    public abstract View getBodyView();

    public LayoutConfig getConfig() {
        return this.config;
    }

    /**
     * The banner and card holders override this to return their dismiss listener.
     */
    public View.OnClickListener getClickListener() {
        return null;
    }

    public abstract ImageView getImageView();

    public abstract ViewGroup getFrameLayout();

    /**
     * map supplies click listeners keyed by action objects; the return value is an optional layout
     * listener, which the banner and image holders leave null.
     */
    public abstract ViewTreeObserver.OnGlobalLayoutListener inflate(HashMap map, DismissListener dismissListener);
}
