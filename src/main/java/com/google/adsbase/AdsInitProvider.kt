/*
 * Stores the application object in a static field when the provider is created and registers
 * ActivityTracker for activity lifecycle callbacks. The query, insert, update, delete and getType
 * methods only return null or zero, so the provider serves no data.
 */
package com.google.adsbase

import app.core.ActivityTracker

import android.annotation.SuppressLint
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

class AdsInitProvider : ContentProvider() {

    companion object {
        /**
         * Holds the application context rather than an activity. It is unset until onCreate runs,
         * and reading it earlier throws.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var application: Application
    }

    override fun onCreate(): Boolean {
        // If context is null, the cast throws and provider creation fails.
        application = context?.applicationContext as Application
        application.registerActivityLifecycleCallbacks(ActivityTracker)
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }
}
