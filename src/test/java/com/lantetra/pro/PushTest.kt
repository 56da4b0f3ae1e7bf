/*
 * Feeds RemoteMessage bundles to onMessageReceived of FCMService and CloudMessageService, built by
 * Robolectric. It then reads the notification posted under id 0 and the intent saved in its
 * content PendingIntent. Each service picks its own channel and tap target, and copies only chosen
 * data keys into the intent that opens the app.
 */
package com.lantetra.pro

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.provider.Settings
import com.google.base.manager.CloudMessageService
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J12: push messages become notifications that open the app. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Every entry becomes a string in the bundle the message wraps.
     */
    private fun message(vararg entries: Pair<String, String>) =
        RemoteMessage(Bundle().apply { entries.forEach { (key, value) -> putString(key, value) } })

    /**
     * Looks up id 0 and returns null when nothing has been posted under it.
     */
    private fun posted(): Notification? = shadowOf(notifications).getNotification(0)

    private fun tapIntent() = shadowOf(posted()!!.contentIntent).savedIntent

    @Test
    fun fcmServicePostsTheNotificationThatOpensTheGameWithTheData() {
        val service: FirebaseMessagingService = Robolectric.buildService(FCMService::class.java).create().get()
        // A message with no title or body keys posts no notification.
        service.onMessageReceived(message("from" to "sender", "google.sent_time" to "1"))
        assertNull(posted())

        service.onMessageReceived(message("gcm.n.title" to "Hello", "gcm.n.body" to "New level",
            "targetActivity" to "https://example.com/event", "google.sent_time" to "1", "gcm.n.e" to "1",
            "from" to "sender", "collapse_key" to "k"))
        val notification = posted()!!
        assertEquals("default", notification.channelId)
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("New level", notification.extras.getString(Notification.EXTRA_TEXT))
        // The notification is expected to cancel itself when tapped.
        assertTrue(notification.flags and Notification.FLAG_AUTO_CANCEL != 0)
        // From Android 8 the channel carries the sound.
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, notifications.getNotificationChannel("default").sound)
        val intent = tapIntent()
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals("https://example.com/event", intent.getStringExtra("targetActivity"))
        // Only targetActivity is copied. Sent time, sender, collapse key and the other message
        // keys are left out.
        assertEquals(1, intent.extras!!.size())

        // The long gcm.notification keys are read too. The new notification replaces the old one
        // under id 0, so the count stays 1.
        service.onMessageReceived(message("gcm.notification.title" to "Again", "gcm.notification.body" to "B"))
        assertEquals("Again", posted()!!.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(1, shadowOf(notifications).size())
    }

    @Test
    fun cloudMessagesOpenTheirOwnBaseActivityOrTheLauncher() {
        val service = Robolectric.buildService(CloudMessageService::class.java).create().get()
        // An intent URI that names this app's RootActivity and sets launchFlags.
        val own = "intent:#Intent;component=com.lantetra.pro/.RootActivity;launchFlags=0x1;end"
        service.onMessageReceived(message("gcm.n.title" to "Hi", "gcm.n.body" to "Body", "baseActivity" to own, "level" to "3"))
        val notification = posted()!!
        assertEquals("message", notification.channelId)
        assertEquals(0x7f08015d, notification.smallIcon.resId)
        tapIntent().let {
            assertEquals(RootActivity::class.java.name, it.component!!.className)
            assertEquals("com.lantetra.pro", it.`package`)
            // The grant-read flag is expected to be cleared from the tap intent.
            assertEquals(0, it.flags and android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Data keys such as level are copied into the tap intent as extras.
            assertEquals("3", it.getStringExtra("level"))
        }

        // A baseActivity from another package is not used. The tap falls back to RootActivity
        // without the data extras.
        service.onMessageReceived(message("gcm.n.title" to "Hi", "baseActivity" to "intent:#Intent;component=com.other/.Main;end"))
        tapIntent().let {
            assertEquals(RootActivity::class.java.name, it.component!!.className)
            assertFalse(it.hasExtra("level"))
        }
    }
}
