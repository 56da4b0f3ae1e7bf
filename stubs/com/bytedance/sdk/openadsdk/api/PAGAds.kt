// Stand-in for the Pangle SDK (not available here): loads answer asynchronously with a
// placeholder ad for a well-formed slot id and an error for an empty one.
package com.bytedance.sdk.openadsdk.api

import android.content.Context
import standin.StandIn

interface PAGLoadListener<T> {
    fun onAdLoaded(ad: T)
    fun onError(code: Int, message: String)
}

/** Answers a Pangle load the way the SDK does. */
fun <T> loadPangle(context: Context?, slotId: String?, listener: PAGLoadListener<T>, ad: () -> T) {
    context?.let(StandIn::watch)
    StandIn.answer {
        if (slotId.isNullOrEmpty()) listener.onError(40006, "invalid slot id")
        else listener.onAdLoaded(ad())
    }
}
