// Stand-in for the Yandex Mobile Ads SDK common types (not available here).
package com.yandex.mobile.ads.common

import android.content.Context
import standin.StandIn

class AdRequest private constructor() {
    /**
     * Builds an empty request, while Yandex's builder also takes targeting such as age and
     * location.
     */
    class Builder {
        fun build() = AdRequest()
    }
}

class AdRequestConfiguration private constructor(val adUnitId: String) {
    class Builder(private val adUnitId: String) {
        fun build() = AdRequestConfiguration(adUnitId)
    }
}

open class AdRequestError(val code: Int, val description: String) {
    override fun toString() = "AdRequestError{code=$code, description=$description}"
}

class AdError(val description: String)

class ImpressionData(val rawData: String)

/** Answers a Yandex load: the ad for a well-formed id, an error for an empty one. */
fun answerLoad(context: Context, adUnitId: String?, loaded: () -> Unit, failed: (AdRequestError) -> Unit) {
    StandIn.watch(context)
    StandIn.answer {
        if (adUnitId.isNullOrEmpty()) failed(AdRequestError(2, "Invalid ad unit id")) else loaded()
    }
}
