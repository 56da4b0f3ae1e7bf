package com.google.base.manager

import H.AudioAttributesHelper
import H.NotificationBuilder
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import com.bumptech.glide.c_2
import com.google.firebase.messaging.FirebaseMessagingService
import h9.MessageParams
import k6.PushMessage
import k6.SslChoiceListener
import v.DownloadConfirmListener

class CloudMessageService : FirebaseMessagingService() {

    override fun c(remoteMessage: PushMessage) {
        val rawData: Bundle = remoteMessage.bundle
        if (remoteMessage.notification == null && MessageParams.hasNotification(rawData)) {
            remoteMessage.notification = SslChoiceListener(MessageParams(rawData))
        }
        val notificationData = remoteMessage.notification
        if (notificationData != null) {
            val context = c_2.j()
            val title = notificationData.first as String?
            val msg = notificationData.second as String?
            if (remoteMessage.data == null) {
                val data = DownloadConfirmListener(0)
                val keyIterator: Iterator<*> = rawData.keySet().iterator()
                while (keyIterator.hasNext()) {
                    val key = keyIterator.next() as String
                    val value = rawData[key]
                    if (value is String) {
                        val valueStr = value
                        if (!key.startsWith("google.") && !key.startsWith("gcm.") && key != "from" && key != "message_type" && key != "collapse_key") {
                            data.put(key, valueStr)
                        }
                    }
                }

                remoteMessage.data = data
            }

            val messageData = remoteMessage.data
            val baseActivity =
                if (messageData != null) messageData.get("baseActivity") as String? else null
            var intent: Intent? = null
            if (baseActivity != null) {
                try {
                    val parsed = Intent.parseUri(baseActivity, 0)
                    val ownPackage = c_2.j().packageName
                    val component = parsed.component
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
                val mainAppPackage = c_2.j().packageName
                try {
                    intent = c_2.j().packageManager.getLaunchIntentForPackage(mainAppPackage)
                } catch (e: Exception) {
                }
            }

            intent!!.let {
                if (messageData != null) {
                    val list = ArrayList<Any?>(messageData.mapSize)
                    val entryIterator = messageData.entries.iterator()

                    while (entryIterator.hasNext()) {
                        val entry = entryIterator.next()
                        list.add(
                            intent.putExtra(
                                entry.key as String,
                                entry.value as String
                            )
                        )
                    }
                }
            }

            val pendingIntent = PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val builder = NotificationBuilder(context, "message")
            builder.contentTitle = NotificationBuilder.limitText(title)
            builder.contentText = NotificationBuilder.limitText(msg)
            val notification = builder.notification
            notification.icon = 2131231069
            builder.color = c_2.j().resources.getColor(android.R.color.holo_red_dark)
            builder.setAutoCancel(true)
            notification.sound = Settings.System.DEFAULT_NOTIFICATION_URI
            notification.audioStreamType = -1
            notification.audioAttributes = AudioAttributesHelper.build(
                AudioAttributesHelper.setUsage(
                    AudioAttributesHelper.setContentType(AudioAttributesHelper.createBuilder(), 4),
                    5
                )
            )
            builder.contentIntent = pendingIntent
            val notificationMgr =
                context.getSystemService("notification") as NotificationManager
            notificationMgr.notify(0, builder.build())
        }
    }
}
