/*
 * Turns each incoming push message into one notification that opens MainActivity. If the message
 * has no notification part but its bundle is a notification payload, a notification is built from
 * the bundle. Then the message's data becomes Intent extras; if there is no data, the string
 * bundle entries that are not system keys are used. The notification id and the PendingIntent
 * request code are both fixed at 0, so a new message replaces the shown notification and updates
 * the extras of the existing PendingIntent.
 */
package com.lantetra.pro

import com.google.base.InitProvider

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.provider.Settings

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.NotificationParams
import com.google.firebase.messaging.RemoteMessage

import androidx.collection.ArrayMap
import androidx.core.app.NotificationCompat

class FCMService: FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val notification = remoteMessage.notification
        val bundle = remoteMessage.bundle
        // Fills in the notification part from the raw bundle when it is absent, so the display
        // branch below still runs for payloads that only the bundle describes.
        if (notification == null && NotificationParams.isNotification(bundle)) {
            val notif = RemoteMessage.Notification(NotificationParams(bundle))
            remoteMessage.notification = notif
        }
        // Show notification
        val notif = remoteMessage.notification
        if (notif != null) {
            var data = remoteMessage.data
            if (data == null) {
                // Builds the data from String values only and skips keys with a google. or gcm.
                // prefix as well as from, message_type and collapse_key. For example, a bundle
                // with title="Hi" and from="123" yields {title=Hi}.
                val map = ArrayMap<String, String>(0)
                for (key in remoteMessage.bundle.keySet()) {
                    val value = remoteMessage.bundle.get(key)
                    if (value is String) {
                        if (!key.startsWith("google.") && !key.startsWith("gcm.")
                            && key != "from"
                            && key != "message_type"
                            && key != "collapse_key"
                        ) {
                            map[key] = value
                        }
                    }
                }
                data = map
                // Writes the rebuilt map back so later readers of the message see the same data.
                remoteMessage.data = map
            }
            // 将数据封装到 Intent
            val intent = Intent(this, MainActivity::class.java)
            // Restricts the intent to this app's package.
            intent.setPackage(packageName)
            if (data != null) {
                for ((key, value) in data.entries) {
                    intent.putExtra(key, value)
                }
            }
            //PendingIntent类似于Intent, 不同的是PendingIntent更倾向于在某个事件发生后执行一个动作。
            val pendingIntent =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From API 23, FLAG_IMMUTABLE keeps the system from filling in the intent.
                    // FLAG_UPDATE_CURRENT with request code 0 replaces the extras of any matching
                    // PendingIntent instead of creating a new one.
                    PendingIntent.getActivity(
                        this, 0 /* Request code */, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                } else {
                    PendingIntent.getActivity(
                        this, 0 /* Request code */, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                }
            //声音
            val defaultSoundUri = Settings.System.DEFAULT_NOTIFICATION_URI
            // On Android 8.0 and above, a notification is shown only if a channel with this id
            // exists.
            val channelId = "default"
            val notificationBuilder: NotificationCompat.Builder =
                NotificationCompat.Builder(this, channelId)
            notificationBuilder.setContentTitle(notif.title)
            notificationBuilder.setContentText(notif.body)
            notificationBuilder.setSmallIcon(R.drawable.notification_icon)
            // Reads the color through InitProvider.application rather than this service's own
            // context, so that field must be set before a message arrives.
            val color = InitProvider.application.resources.getColor(android.R.color.holo_red_dark)
            notificationBuilder.color = color
            notificationBuilder.setAutoCancel(true)
            notificationBuilder.setSound(defaultSoundUri)
            notificationBuilder.setContentIntent(pendingIntent)
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // Id 0 means each new notification overwrites the one before it.
            notificationManager.notify(0, notificationBuilder.build())
        }
    }

    override fun onNewToken(token: String) {
        // not use yet
    }
}
