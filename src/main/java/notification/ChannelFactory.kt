/*
 * Builds the three notification channels with fixed ids, names and importances; a channel's sound
 * is set separately, through applyDefaultSound or muteChannel, before the channel is registered.
 */
package notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import android.provider.Settings
import androidx.annotation.RequiresApi

/**
 * The notification channels: "default" (FCMService) with the default sound, "message"
 * (CloudMessageService) and "silent".
 */
@RequiresApi(Build.VERSION_CODES.O)
object ChannelFactory {
    /**
     * Notifications find their channel by id, so changing an id creates a new channel rather than
     * updating the old one.
     */
    fun createDefaultChannel() = NotificationChannel("default", "Default", NotificationManager.IMPORTANCE_DEFAULT)

    fun applyDefaultSound(channel: NotificationChannel) {
        // Uses the system default notification sound with the default audio attributes.
        channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, Notification.AUDIO_ATTRIBUTES_DEFAULT)
    }

    fun createMessageChannel() = NotificationChannel("message", "Messages", NotificationManager.IMPORTANCE_HIGH)

    fun createSilentChannel() = NotificationChannel("silent", "Silent", NotificationManager.IMPORTANCE_LOW)

    fun muteChannel(channel: NotificationChannel) {
        // A null sound and null attributes leave the channel with no sound.
        channel.setSound(null, null)
    }
}
