// Stand-in for the Google Play services Tasks API (not available here): a task that completes
// once and tells its listeners on the main thread.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

class Task<T> {
    private val listeners = ArrayList<OnCompleteListener<in T>>()
    var isComplete = false
        private set
    var isSuccessful = false
        private set
    /**
     * Returns the stored value or null, where Play services' getResult throws if the task is
     * incomplete or failed.
     */
    var result: T? = null
        private set

    fun addOnCompleteListener(listener: OnCompleteListener<in T>): Task<T> {
        if (isComplete) post(listener) else listeners.add(listener)
        return this
    }

    fun complete(value: T?, success: Boolean): Task<T> {
        result = value
        isSuccessful = success
        isComplete = true
        listeners.forEach(::post)
        listeners.clear()
        return this
    }

    @Suppress("UNCHECKED_CAST")
    private fun post(listener: OnCompleteListener<in T>) {
        Handler(Looper.getMainLooper()).post { (listener as OnCompleteListener<T>).onComplete(this) }
    }
}
