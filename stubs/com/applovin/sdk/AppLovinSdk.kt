// Stand-in for the AppLovin SDK core (not available here): initialization answers asynchronously.
package com.applovin.sdk

import android.content.Context
import standin.StandIn

class AppLovinSdkConfiguration

class AppLovinSdkInitializationConfiguration private constructor(val sdkKey: String) {
    class Builder internal constructor(private val sdkKey: String) {
        fun setMediationProvider(provider: String) = this

        fun build() = AppLovinSdkInitializationConfiguration(sdkKey)
    }

    companion object {
        @JvmStatic
        fun builder(sdkKey: String, context: Context) = Builder(sdkKey)
    }
}

class AppLovinSdk private constructor() {
    fun interface SdkInitializationListener {
        fun onSdkInitialized(configuration: AppLovinSdkConfiguration)
    }

    var isInitialized = false
        private set

    /**
     * The configuration is ignored and initialization always succeeds, whereas the AppLovin SDK
     * initializes with its sdk key and mediation provider.
     */
    fun initialize(configuration: AppLovinSdkInitializationConfiguration, listener: SdkInitializationListener) {
        StandIn.answer {
            isInitialized = true
            listener.onSdkInitialized(AppLovinSdkConfiguration())
        }
    }

    companion object {
        private val instance = AppLovinSdk()

        @JvmStatic
        fun getInstance(context: Context): AppLovinSdk {
            StandIn.watch(context)
            return instance
        }
    }
}

object AppLovinSdkUtils {
    @JvmStatic
    fun dpToPx(context: Context, dp: Int) = (dp * context.resources.displayMetrics.density).toInt()
}
