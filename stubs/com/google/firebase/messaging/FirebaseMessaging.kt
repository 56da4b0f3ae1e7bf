// Stand-in for Firebase Cloud Messaging (not available here): the service base class, the message
// and its notification. Messages reach a service through onMessageReceived, as the SDK delivers
// them; the notification keys follow the FCM data format (gcm.n.* or gcm.notification.*).
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

class FirebaseMessaging private constructor() {
    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}

/**
 * Starting it delivers nothing, while the SDK's service dispatches intents to onMessageReceived.
 */
abstract class FirebaseMessagingService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}
}

class NotificationParams(val bundle: Bundle) {
    fun getString(key: String): String? =
        bundle.getString("gcm.n.$key") ?: bundle.getString("gcm.notification.$key")

    companion object {
        @JvmStatic
        fun isNotification(bundle: Bundle): Boolean =
            bundle.getString("gcm.n.e") == "1" || bundle.keySet().any {
                it.startsWith("gcm.n.") || it.startsWith("gcm.notification.")
            }
    }
}

class RemoteMessage(val bundle: Bundle) {
    /**
     * Null until assigned, while the SDK's RemoteMessage derives notification and data from the
     * bundle.
     */
    var notification: Notification? = null
    var data: MutableMap<String, String>? = null

    class Notification(params: NotificationParams) {
        val title: String? = params.getString("title")
        val body: String? = params.getString("body")
    }
}
