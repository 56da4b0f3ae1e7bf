/*
 * Sets up Firebase once, on first access to the object. It initializes the app, configures Remote
 * Config, loads in-app defaults from an XML resource, starts a fetch-and-activate and obtains the
 * FirebaseMessaging instance. The defaults are parsed into a map before setDefaultsAsync, so a
 * malformed file still supplies the entries read before the error. logEvent forwards events to
 * Analytics and also echoes them to logcat in debug mode.
 */
package app.core

import android.os.Bundle
import android.util.Log
import app.ads.MultiCallback
import com.google.base.InitProvider
import com.lantetra.pro.R
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Firebase 初始化与服务对接器。
 *
 * 在初始化时完成 Firebase、Firebase Remote Config（含默认值加载）
 * 和 Firebase Cloud Messaging 的初始化，并提供 Firebase Analytics 事件上报，供应用其他模块复用。
 */
object FirebaseInitializer {
    /** 固定为 0 */
    val initState = 0
    init {
        FirebaseApp.initializeApp(InitProvider.application)
        val rc = FirebaseRemoteConfig.getInstance()
        // 拉取超时 60 秒，最小拉取间隔 1 秒
        val settings = FirebaseRemoteConfigSettings.Builder()
            .setFetchTimeoutInSeconds(60L)
            .setMinimumFetchIntervalInSeconds(1L)
            .build()
        // This call is asynchronous and is not awaited; it is only issued ahead of the defaults
        // and the fetch below.
        rc.setConfigSettingsAsync(settings)
        // 从 XML 资源读取默认值
        val hashMap = HashMap<String, String>()
        try {
            val xmlResourceParser = InitProvider.application.resources?.getXml(R.xml.remote_config_defaults)
            if (xmlResourceParser == null) {
                Log.e("FirebaseRemoteConfig", "Could not find the resources of the current context while trying to set defaults from an XML.")
            } else {
                // Parser state: nextTag holds the name of the most recent open tag, while key and
                // value collect the text of the current entry.
                var nextTag: String? = null
                var key: String? = null
                var value: String? = null
                while (xmlResourceParser.eventType != XmlPullParser.END_DOCUMENT) {
                    when (xmlResourceParser.eventType) {
                        XmlPullParser.START_TAG -> {
                            nextTag = xmlResourceParser.name
                        }
                        XmlPullParser.END_TAG -> {
                            // Only a closing entry tag commits a pair. A repeated key overwrites
                            // the earlier value in the map, and an entry missing its key or value
                            // is dropped with a warning.
                            if (xmlResourceParser.name == "entry") {
                                if (key == null || value == null) {
                                    Log.w("FirebaseRemoteConfig", "An entry in the defaults XML has an invalid key and/or value tag.")
                                } else {
                                    hashMap[key] = value
                                }
                                key = null
                                value = null
                            }
                            // Clearing this on every end tag stops text that follows a closing tag
                            // from being assigned to the key or value just read.
                            nextTag = null
                        }
                        XmlPullParser.TEXT -> {
                            if (nextTag != null) {
                                if (nextTag == "key") {
                                    key = xmlResourceParser.text
                                } else if (nextTag == "value") {
                                    value = xmlResourceParser.text
                                } else {
                                    Log.w("FirebaseRemoteConfig", "Encountered an unexpected tag while parsing the defaults XML.")
                                }
                            }
                        }
                    }
                    xmlResourceParser.next()
                }
            }
        } catch (e: XmlPullParserException) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e)
        } catch (e: IOException) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e)
        }
        // Runs even after a parse error or a missing resource, passing whatever entries were
        // collected, possibly none.
        rc.setDefaultsAsync(hashMap)
        rc.fetchAndActivate().addOnCompleteListener(MultiCallback(1))
        FirebaseMessaging.getInstance()
    }

    /**
     * 上报自定义事件到 Firebase Analytics。
     *
     * @param params 事件参数包
     * @param event 事件名称
     */
    fun logEvent(params: Bundle?, event: String?) {
        // The logcat line is debug-only; the event goes to Analytics either way.
        if (DebugManager.INSTANCE.isDebugMode()) Log.d("report>>", "[$event]$params")
        FirebaseAnalytics.getInstance(InitProvider.application).logEvent(event, params)
    }
}
