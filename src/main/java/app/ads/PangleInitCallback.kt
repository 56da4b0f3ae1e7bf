/*
 * Logs Pangle SDK init as loaded or load_error; the failure code and message are not logged.
 */
package app.ads

import analytics.AdLogger
import com.bytedance.sdk.openadsdk.api.init.PAGSdk

class PangleInitCallback : PAGSdk.PAGInitCallback {
    override fun success() {
        AdLogger.log("pangle", "sdk", null, "loaded")
    }

    override fun fail(code: Int, message: String) {
        AdLogger.log("pangle", "sdk", null, "load_error")
    }
}
