/*
 * View holder for image-only in-app messages. inflate looks up the frame, body, image and dismiss
 * button and caps the image size from the config. For an IMAGE_ONLY message it also hides the
 * image when its URL is missing and makes a tap fire the message's action. The dismiss listener
 * goes on the frame and the button for every message type. inflate returns null, and
 * getClickListener keeps the base class's null.
 */
package inapp.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import com.google.firebase.inappmessaging.display.internal.layout.FiamFrameLayout;
import com.google.firebase.inappmessaging.model.MessageType;

import inapp.action.DismissListener;
import inapp.display.LayoutConfig;
import inapp.model.ImageInfo;
import inapp.model.ImageOnlyMessage;
import inapp.model.Message;

import java.util.HashMap;

public final class ImageViewHolder extends InAppViewHolder {
    public FiamFrameLayout frame;
    public ViewGroup bodyContainer;
    public ImageView imageView;
    public Button dismissButton;

    public ImageViewHolder(LayoutConfig config, LayoutInflater inflater, Message message) {
        super(config, inflater, message);
    }

    @Override
    public final View getBodyView() {
        return this.bodyContainer;
    }

    @Override
    public final ImageView getImageView() {
        return this.imageView;
    }

    @Override
    public final ViewGroup getFrameLayout() {
        return this.frame;
    }

    @Override
    public final ViewTreeObserver.OnGlobalLayoutListener inflate(HashMap map, DismissListener dismissListener) {
        View inflate = this.inflater.inflate(2131558488, null);
        this.frame = (FiamFrameLayout) inflate.findViewById(2131362196);
        this.bodyContainer = (ViewGroup) inflate.findViewById(2131362194);
        this.imageView = (ImageView) inflate.findViewById(2131362197);
        this.dismissButton = (Button) inflate.findViewById(2131361999);
        // Applied before the type check, so the limits hold for any message type.
        this.imageView.setMaxHeight(this.config.maxImageHeight());
        this.imageView.setMaxWidth(this.config.maxImageWidth());

        Message message = this.message;
        if (message.messageType.equals(MessageType.IMAGE_ONLY)) {
            ImageOnlyMessage imageMessage = (ImageOnlyMessage) message;
            ImageInfo imageData = imageMessage.image;
            // 8 is View.GONE and 0 is View.VISIBLE; a null image or an empty URL hides the view.
            this.imageView.setVisibility((imageData == null || TextUtils.isEmpty(imageData.imageUrl)) ? 8 : 0);
            // A tap runs the listener mapped to the message's action; with no entry, the listener
            // is null.
            this.imageView.setOnClickListener((View.OnClickListener) map.get(imageMessage.action));
        }

        // The frame and the explicit button close the message with the same listener.
        this.frame.setDismissListener(dismissListener);
        this.dismissButton.setOnClickListener(dismissListener);

        return null;
    }
}
