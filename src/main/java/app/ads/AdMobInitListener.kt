/*
 * Logs an AdMob sdk loaded event once initialization completes, without reading the returned
 * status.
 */
package app.ads

import analytics.AdLogger
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

class AdMobInitListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {
        AdLogger.log("admob", "sdk", null, "loaded")
    }
}
