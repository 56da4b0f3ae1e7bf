/*
 * Provider that builds a new view holder on each get, picking the class by type: 0 is banner, 1 is
 * card, 2 is SslChoiceListener, and anything else is image-only. Config, inflater and message are
 * fetched from their providers on every call, so each holder sees the providers' values at that
 * moment. Card and SslChoiceListener holders also get a LayoutWatcher of the matching kind, which
 * their inflate can then return.
 */
package inapp.view;

import android.view.LayoutInflater;

import inapp.display.LayoutConfig;
import inapp.model.Message;
import inapp.module.MessageProvider;

import inject.ValueProvider;

/**
 * Builds the view holder selected by {@code type}.
 */
public final class ViewHolderFactory implements ValueProvider {
    /**
     * Fixed at construction; any value other than 0, 1 or 2 selects the image-only holder.
     */
    public final int type;

    public final ValueProvider configProvider;
    public final ValueProvider inflaterProvider;
    public final ValueProvider messageProvider;

    public ViewHolderFactory(ValueProvider configProvider, ValueProvider inflaterProvider, ValueProvider messageProvider, int type) {
        this.type = type;
        this.configProvider = configProvider;
        this.inflaterProvider = inflaterProvider;
        this.messageProvider = messageProvider;
    }

    @Override
    public final Object get() {
        LayoutConfig config;
        LayoutInflater inflater;
        Message message;
        switch (this.type) {
            case 0: {
                config = (LayoutConfig) this.configProvider.get();
                inflater = (LayoutInflater) this.inflaterProvider.get();
                message = (Message) this.messageProvider.get();
                return new BannerViewHolder(config, inflater, message);
            }
            case 1: {
                config = (LayoutConfig) this.configProvider.get();
                inflater = (LayoutInflater) this.inflaterProvider.get();
                message = (Message) this.messageProvider.get();
                CardViewHolder cardViewHolder = new CardViewHolder(config, inflater, message);
                // The watcher needs the holder, so it is created after the holder and stored in
                // its field; kind 0 is the card case in LayoutWatcher.
                cardViewHolder.globalLayoutListener = new LayoutWatcher(0, cardViewHolder);
                return cardViewHolder;
            }
            case 2: {
                config = (LayoutConfig) this.configProvider.get();
                inflater = (LayoutInflater) this.inflaterProvider.get();
                message = (Message) this.messageProvider.get();
                SslChoiceListener sslChoiceListener = new SslChoiceListener(config, inflater, message);
                // Kind 1 is LayoutWatcher's SslChoiceListener case, which detaches from that
                // holder's image view.
                sslChoiceListener.globalLayoutListener = new LayoutWatcher(1, sslChoiceListener);
                return sslChoiceListener;
            }
            default: {
                config = (LayoutConfig) this.configProvider.get();
                inflater = (LayoutInflater) this.inflaterProvider.get();
                // Only this branch casts messageProvider to MessageProvider, so it needs that
                // provider type or fails with ClassCastException.
                message = (Message) ((MessageProvider) this.messageProvider).get();
                return new ImageViewHolder(config, inflater, message);
            }
        }
    }
}
