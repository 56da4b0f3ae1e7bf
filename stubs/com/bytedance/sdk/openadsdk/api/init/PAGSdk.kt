// Stand-in for the Pangle SDK initialization (not available here).
package com.bytedance.sdk.openadsdk.api.init

import android.content.Context
import standin.StandIn

class PAGConfig private constructor(val appId: String?) {
    class Builder {
        private var appId: String? = null

        fun appId(id: String?) = apply { appId = id }

        /**
         * appIcon and debugLog ignore their arguments here; Pangle's builder applies them.
         */
        fun appIcon(icon: Int) = this

        fun debugLog(enabled: Boolean) = this

        fun build() = PAGConfig(appId)
    }
}

object PAGSdk {
    interface PAGInitCallback {
        fun success()
        fun fail(code: Int, message: String)
    }

    @JvmStatic
    fun init(context: Context, config: PAGConfig, callback: PAGInitCallback) {
        StandIn.watch(context)
        StandIn.answer {
            if (config.appId.isNullOrEmpty()) callback.fail(4000, "app id is empty") else callback.success()
        }
    }
}
