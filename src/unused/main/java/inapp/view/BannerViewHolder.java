/*
 * View holder for banner in-app messages. inflate builds the banner layout and keeps its frame,
 * body, image and text views. Only for a BANNER message does it then apply colors, text, image
 * visibility, frame width, image limits, and the dismiss and action listeners. It returns null
 * because the banner uses no global layout listener. The getters return fields that inflate sets,
 * so they are null until inflate has run.
 */
package inapp.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.inappmessaging.display.internal.ResizableImageView;
import com.google.firebase.inappmessaging.display.internal.layout.FiamFrameLayout;
import com.google.firebase.inappmessaging.model.MessageType;

import inapp.action.DismissListener;
import inapp.display.LayoutConfig;
import inapp.model.BannerMessage;
import inapp.model.Message;
import inapp.model.MessageText;

import java.util.HashMap;

public final class BannerViewHolder extends InAppViewHolder {
    public DismissListener listener;
    public FiamFrameLayout frame;

    public ViewGroup bodyContainer;
    public TextView bodyText;
    public ResizableImageView bannerImage;
    public TextView titleText;

    public BannerViewHolder(LayoutConfig config, LayoutInflater inflater, Message message) {
        super(config, inflater, message);
    }

    @Override
    public final LayoutConfig getConfig() {
        return this.config;
    }

    @Override
    public final View getBodyView() {
        return this.bodyContainer;
    }

    @Override
    public final View.OnClickListener getClickListener() {
        return this.listener;
    }

    @Override
    public final ImageView getImageView() {
        return this.bannerImage;
    }

    @Override
    public final ViewGroup getFrameLayout() {
        return this.frame;
    }

    @Override
    public final ViewTreeObserver.OnGlobalLayoutListener inflate(HashMap map, DismissListener dismissListener) {
        // Inflated with no parent view, so the returned root is not attached to anything yet.
        View view = this.inflater.inflate(2131558437, null);
        this.frame = (FiamFrameLayout) view.findViewById(2131361932);
        this.bodyContainer = (ViewGroup) view.findViewById(2131361927);
        this.bodyText = (TextView) view.findViewById(2131361926);
        this.bannerImage = (ResizableImageView) view.findViewById(2131361930);
        this.titleText = (TextView) view.findViewById(2131361933);

        Message message = this.message;
        // Any other message type leaves the views as inflated, with no text, colors or listeners
        // applied.
        if (message.messageType.equals(MessageType.BANNER)) {
            BannerMessage bannerMessage = (BannerMessage) message;
            MessageText titleData = bannerMessage.title;
            MessageText bodyData = bannerMessage.body;
            String bgColor = bannerMessage.backgroundHexColor;
            // An empty color keeps the layout's background, and setBackgroundColorSafe logs a
            // malformed color instead of throwing.
            if (!TextUtils.isEmpty(bgColor)) {
                InAppViewHolder.setBackgroundColorSafe(this.bodyContainer, bgColor);
            }

            // 8 is View.GONE and 0 is View.VISIBLE; the image is hidden when the message has no
            // image or an empty URL.
            this.bannerImage.setVisibility((bannerMessage.image == null || TextUtils.isEmpty(bannerMessage.image.imageUrl)) ? 8 : 0);

            // Title and body are each optional; missing text keeps the layout's text, and a
            // missing color keeps its color.
            if (titleData != null) {
                if (!TextUtils.isEmpty(titleData.text)) {
                    this.titleText.setText(titleData.text);
                }
                if (!TextUtils.isEmpty(titleData.hexColor)) {
                    // Unlike the background, a malformed title or body color here throws
                    // IllegalArgumentException out of inflate.
                    this.titleText.setTextColor(Color.parseColor(titleData.hexColor));
                }
            }

            if (bodyData != null) {
                if (!TextUtils.isEmpty(bodyData.text)) {
                    this.bodyText.setText(bodyData.text);
                }
                if (!TextUtils.isEmpty(bodyData.hexColor)) {
                    this.bodyText.setTextColor(Color.parseColor(bodyData.hexColor));
                }
            }

            LayoutConfig config = this.config;
            // The frame width is the shorter window side; for example, a 1080 x 2340 window gives
            // 1080 in either orientation.
            int width = Math.min(config.windowWidth.intValue(), config.windowHeight.intValue());
            ViewGroup.LayoutParams params = this.frame.getLayoutParams();
            if (params == null) {
                // -1 is MATCH_PARENT and -2 is WRAP_CONTENT; the width is overwritten on the next
                // line anyway.
                params = new ViewGroup.LayoutParams(-1, -2);
            }
            params.width = width;
            this.frame.setLayoutParams(params);
            this.bannerImage.setMaxHeight(config.maxImageHeight());
            this.bannerImage.setMaxWidth(config.maxImageWidth());
            // Kept so that getClickListener returns the dismiss listener.
            this.listener = dismissListener;
            this.frame.setDismissListener(dismissListener);

            // Listeners are looked up by the message's action object; with no entry, the body gets
            // a null click listener.
            View.OnClickListener clickListener = (View.OnClickListener) map.get(bannerMessage.action);
            this.bodyContainer.setOnClickListener(clickListener);
        }

        return null;
    }
}
