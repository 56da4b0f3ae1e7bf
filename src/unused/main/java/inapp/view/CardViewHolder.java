/*
 * View holder for card in-app messages with a title, an optional scrolling body, an optional image
 * and one or two buttons. inflate looks up every view first. For a CARD message it then fills the
 * title and body, sets image and button visibility, styles the buttons, wires their clicks from
 * the action map, caps the image size, and sets the dismiss listener and background. It returns
 * globalLayoutListener, which ViewHolderFactory sets to a kind-0 LayoutWatcher that removes itself
 * from the image view's observer on its first callback.
 */
package inapp.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.inappmessaging.display.internal.layout.FiamCardView;
import com.google.firebase.inappmessaging.model.MessageType;

import inapp.action.DismissListener;
import inapp.display.LayoutConfig;
import inapp.model.ActionInfo;
import inapp.model.ButtonInfo;
import inapp.model.CardMessage;
import inapp.model.Message;
import inapp.model.MessageText;
import inapp.widget.CardContentView;

import java.util.HashMap;

public final class CardViewHolder extends InAppViewHolder {
    public CardContentView contentView;
    public ScrollView scrollView;
    public Button primaryButton;
    public Button secondaryButton;
    public ImageView imageView;
    public TextView bodyText;
    public TextView titleText;
    public FiamCardView cardLayout;
    /**
     * Set by ViewHolderFactory right after construction; it stays null for a holder built any
     * other way.
     */
    public LayoutWatcher globalLayoutListener;

    public DismissListener listener;

    /**
     * Set in inflate only for CARD messages.
     */
    public CardMessage cardMessage;

    @Override
    public final LayoutConfig getConfig() {
        return this.config;
    }

    @Override
    public final View getBodyView() {
        return this.contentView;
    }

    @Override
    public final View.OnClickListener getClickListener() {
        return this.listener;
    }

    @Override
    public final ImageView getImageView() {
        return this.imageView;
    }

    @Override
    public final ViewGroup getFrameLayout() {
        return this.cardLayout;
    }

    @Override
    public final ViewTreeObserver.OnGlobalLayoutListener inflate(HashMap map, DismissListener dismissListener) {
        View inflate = this.inflater.inflate(2131558440, null);
        Message message = this.message;
        this.scrollView = (ScrollView) inflate.findViewById(2131361952);
        this.primaryButton = (Button) inflate.findViewById(2131362415);
        this.secondaryButton = (Button) inflate.findViewById(2131362473);
        this.imageView = (ImageView) inflate.findViewById(2131362197);
        this.bodyText = (TextView) inflate.findViewById(2131362287);
        this.titleText = (TextView) inflate.findViewById(2131362288);
        this.cardLayout = (FiamCardView) inflate.findViewById(2131361977);
        this.contentView = (CardContentView) inflate.findViewById(2131361976);
        if (message.messageType.equals(MessageType.CARD)) {
            CardMessage cardMessage = (CardMessage) message;
            this.cardMessage = cardMessage;
            MessageText titleData = cardMessage.title;
            // The title and its color are required: a null title fails here, and parseColor throws
            // IllegalArgumentException on a malformed color.
            this.titleText.setText(titleData.text);
            String titleColor = titleData.hexColor;
            this.titleText.setTextColor(Color.parseColor(titleColor));
            MessageText bodyData = this.cardMessage.body;
            // With no body text, both the scroll view and the text are hidden, so the card
            // collapses to title, image and buttons.
            if (bodyData == null || bodyData.text == null) {
                this.scrollView.setVisibility(8);
                this.bodyText.setVisibility(8);
            } else {
                this.scrollView.setVisibility(0);
                this.bodyText.setVisibility(0);
                this.bodyText.setText(bodyData.text);
                // When body text is present, its color must parse as well.
                String colorStr = bodyData.hexColor;
                this.bodyText.setTextColor(Color.parseColor(colorStr));
            }
            // Only visibility is decided here; an image for either orientation is enough to show
            // the view.
            if (this.cardMessage.portraitImage == null && this.cardMessage.landscapeImage == null) {
                this.imageView.setVisibility(8);
            } else {
                this.imageView.setVisibility(0);
            }
            CardMessage cardMessageRef = this.cardMessage;
            ActionInfo primaryAction = cardMessageRef.primaryAction;
            ActionInfo secondaryAction = cardMessageRef.secondaryAction;
            // The primary action and its button are required, and the primary button is shown in
            // every card.
            InAppViewHolder.styleButton(this.primaryButton, primaryAction.button);
            Button primaryBtn = this.primaryButton;
            // Listeners are looked up by action object; a missing entry sets a null click
            // listener.
            View.OnClickListener primaryClickListener = (View.OnClickListener) map.get(primaryAction);
            if (primaryBtn != null) {
                primaryBtn.setOnClickListener(primaryClickListener);
            }
            this.primaryButton.setVisibility(0);
            ButtonInfo secondaryButtonMsg;
            // The secondary button shows only when both the action and its button exist; the
            // assignment inside the condition captures the button for styling.
            if (secondaryAction == null || (secondaryButtonMsg = secondaryAction.button) == null) {
                this.secondaryButton.setVisibility(8);
            } else {
                InAppViewHolder.styleButton(this.secondaryButton, secondaryButtonMsg);
                Button secondaryBtn = this.secondaryButton;
                View.OnClickListener secondaryClickListener = (View.OnClickListener) map.get(secondaryAction);
                if (secondaryBtn != null) {
                    secondaryBtn.setOnClickListener(secondaryClickListener);
                }
                this.secondaryButton.setVisibility(0);
            }
            ImageView imageViewRef = this.imageView;
            LayoutConfig configRef = this.config;
            // The image size is capped by the layout config.
            imageViewRef.setMaxHeight(configRef.maxImageHeight());
            this.imageView.setMaxWidth(configRef.maxImageWidth());
            this.listener = dismissListener;
            this.cardLayout.setDismissListener(dismissListener);
            // An empty or malformed background color leaves the layout's own background.
            InAppViewHolder.setBackgroundColorSafe(this.contentView, this.cardMessage.backgroundHexColor);
        }
        // Returned for every message type, including those for which no views were filled.
        return this.globalLayoutListener;
    }

    public CardViewHolder(LayoutConfig config, LayoutInflater inflater, Message message) {
        super(config, inflater, message);
    }
}
