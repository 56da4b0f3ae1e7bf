/*
 * Turns each incoming push message that carries notification content into a local notification
 * that opens an activity. When no parsed notification is present but the raw bundle holds
 * notification fields, one is built from them. When the data map is missing, one is filled from
 * the bundle's string entries, leaving out transport keys. A data entry named baseActivity may
 * name the intent to open and is accepted only when it targets this app; otherwise the app's
 * launch intent is used, and every data entry is copied onto it as an extra.
 */
package com.google.base.manager

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.collection.ArrayMap
import androidx.core.app.NotificationCompat
import com.google.base.InitProvider
import com.lantetra.pro.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.NotificationParams
import com.google.firebase.messaging.RemoteMessage

class CloudMessageService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val rawData: Bundle = remoteMessage.bundle
        // A message with neither a notification nor notification fields in its bundle produces
        // nothing.
        if (remoteMessage.notification == null && NotificationParams.isNotification(rawData)) {
            remoteMessage.notification = RemoteMessage.Notification(NotificationParams(rawData))
        }
        val notificationData = remoteMessage.notification
        if (notificationData != null) {
            val context = InitProvider.application
            val title = notificationData.title
            val msg = notificationData.body
            if (remoteMessage.data == null) {
                val data = ArrayMap<String, String>(0)
                val keyIterator: Iterator<*> = rawData.keySet().iterator()
                while (keyIterator.hasNext()) {
                    val key = keyIterator.next() as String
                    val value = rawData[key]
                    if (value is String) {
                        // Keys starting with google. or gcm., plus from, message_type and
                        // collapse_key, are left out, so only the sender's own string fields
                        // become data; non-string values were already skipped.
                        if (!key.startsWith("google.") && !key.startsWith("gcm.") && key != "from" && key != "message_type" && key != "collapse_key") {
                            data.put(key, value)
                        }
                    }
                }

                remoteMessage.data = data
            }

            val messageData = remoteMessage.data
            val baseActivity =
                if (messageData != null) messageData.get("baseActivity") else null
            var intent: Intent? = null
            if (baseActivity != null) {
                try {
                    // The value is parsed as an intent URI. Parse errors are swallowed and lead to
                    // the launch intent below.
                    val parsed = Intent.parseUri(baseActivity, 0)
                    val ownPackage = InitProvider.application.packageName
                    val component = parsed.component
                    // Accepted only with no component or a component in this package. The selector
                    // is cleared, the package is pinned to this app and URI grant flags are
                    // removed, so the intent resolves only within this app and passes on no URI
                    // permissions.
                    if (component == null || component.packageName == ownPackage) {
                        parsed.selector = null
                        parsed.setPackage(ownPackage)
                        parsed.removeFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                                    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                                    Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
                        )
                        intent = parsed
                    }
                } catch (e: Exception) {
                }
            }

            if (intent == null) {
                val mainAppPackage = InitProvider.application.packageName
                try {
                    intent = InitProvider.application.packageManager.getLaunchIntentForPackage(mainAppPackage)
                } catch (e: Exception) {
                }
            }

            intent!!.let {
                if (messageData != null) {
                    val entryIterator = messageData.entries.iterator()

                    while (entryIterator.hasNext()) {
                        val entry = entryIterator.next()
                        // Every data entry, baseActivity included, becomes a string extra on the
                        // intent that is opened.
                        intent.putExtra(entry.key, entry.value)
                    }
                }
            }

            // Request code 0 with FLAG_UPDATE_CURRENT means that when the target intent matches an
            // earlier one, the existing pending intent is reused with its extras replaced by this
            // message's.
            val pendingIntent = PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // Posts on the notification channel whose id is message.
            val builder = NotificationCompat.Builder(context, "message")
            builder.setContentTitle(title)
            builder.setContentText(msg)
            builder.setSmallIcon(R.drawable.message_icon)
            builder.color = InitProvider.application.resources.getColor(android.R.color.holo_red_dark)
            builder.setAutoCancel(true)
            builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
            builder.setContentIntent(pendingIntent)
            val notificationMgr =
                context.getSystemService("notification") as NotificationManager
            // The fixed id 0 makes each new message replace the previous notification rather than
            // stack.
            notificationMgr.notify(0, builder.build())
        }
    }
}
