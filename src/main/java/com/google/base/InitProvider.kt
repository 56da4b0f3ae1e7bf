/*
 * Content provider that serves no data and exists for its onCreate, which Android runs at process
 * start before Application.onCreate. onCreate stores the Application in the companion, reads
 * FirebaseInitializer.initState, and registers ActivityTracker for activity lifecycle callbacks.
 * On API 26 and up it also creates three notification channels. Finally it logs whether a WebView
 * can be built here. The query, insert, update and delete methods return null or 0.
 */
package com.google.base

import android.app.Application
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.WebView
import app.core.ActivityTracker
import app.core.FirebaseInitializer
import notification.ChannelFactory

class InitProvider : ContentProvider() {

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun onCreate(): Boolean {
        // The cast fails with an exception if no context is attached.
        application = context?.applicationContext as Application
        // The value is discarded; the read is kept only for the object initialization or getter
        // work it triggers.
        FirebaseInitializer.initState
        application.registerActivityLifecycleCallbacks(ActivityTracker)
        // Notification channels exist only from API 26 (O), so older devices skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = application.getSystemService(NotificationManager::class.java)
            val channel = ChannelFactory.createDefaultChannel()
            ChannelFactory.applyDefaultSound(channel)
            // If the manager is null, the channels are silently not created.
            notificationManager?.createNotificationChannel(channel)
            val messageChannel = ChannelFactory.createMessageChannel()
            notificationManager?.createNotificationChannel(messageChannel)
            val silentChannel = ChannelFactory.createSilentChannel()
            ChannelFactory.muteChannel(silentChannel)
            notificationManager?.createNotificationChannel(silentChannel)
        }
        // Reports whether a WebView can be created on this device.
        val webContext = context!!
        var ok = true
        try {
            WebView(webContext)
        } catch (e: Exception) {
            ok = false
        }
        // Sends the string "true" or "false" under "event_value".
        FirebaseInitializer.logEvent(Bundle().apply {
            putString("event_value", ok.toString())
        }, "event_webview")
        // Returning true tells the system the provider loaded.
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int = 0

    companion object {
        /**
         * Reading this before onCreate has run throws UninitializedPropertyAccessException.
         */
        lateinit var application: Application
    }
}
