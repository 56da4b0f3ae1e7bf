/*
 * Keeps a process-wide snapshot of the connection kind and the carrier extra info, classified into
 * the numeric codes listed below. On first access it gets ConnectivityManager, takes an initial
 * reading through refresh and registers a SystemEventReceiver for connectivity broadcasts. That
 * receiver calls refresh again and walks the listeners whenever refresh reports a change. refresh
 * is synchronized, so the broadcast path and other callers update both fields together.
 */
package app.core

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import com.google.base.InitProvider
import java.util.ArrayList

/**
 * 网络状态监控单例，管理网络连接类型的检测与监听。
 *
 * 在初始化时注册网络变化广播接收器，网络变化时由 [SystemEventReceiver] 处理。
 *
 * 网络类型取值：
 * - 0：无网络
 * - 1：WiFi 网络
 * - 2：2G 无线连接
 * - 3：3G 无线连接
 * - 4：4G / LTE 无线连接
 * - 100：其他类型
 */
object NetworkStateMonitor {
    /** 网络状态变化监听器列表 */
    val listeners: ArrayList<Any>
    /**
     * These subtypes map to code 2. This list is checked before umtsSubtypes and LTE, so the first
     * list that matches decides the code.
     */
    val gsmSubtypes = arrayOf(
        TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_EDGE,
        TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN
    )
    val umtsSubtypes = arrayOf(
        TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0,
        TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
        TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP
    )
    /** 当前网络类型，取值见上方说明，默认为 0 */
    var networkType: Int = 0
    /** 当前网络的附加信息字符串，由 [ConnectivityManager] 提供 */
    var extraInfo: String? = null
    val connectivityManager: ConnectivityManager
    init {
        connectivityManager = InitProvider.application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        listeners = ArrayList()
        refresh()
        InitProvider.application.registerReceiver(
            SystemEventReceiver(0),
            IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        )
    }

    /**
     * Matches by value: an Int element's hashCode equals its value, so a boxed subtype equal to
     * num matches. A null element hashes to 0 and therefore matches a num of 0.
     */
    fun contains(values: Array<out Any?>, num: Int): Boolean {
        for (element in values) {
            if (element === num || (element?.hashCode() ?: 0) == num.hashCode()) {
                return true
            }
        }
        return false
    }

    /**
     * 刷新当前网络状态。
     *
     * 检测当前是否有可用的网络连接，并按上方取值说明更新 [networkType] 与 [extraInfo]。
     *
     * @return 如果网络状态发生变化则返回 true，否则返回 false
     */
    @Synchronized
    fun refresh(): Boolean {
        // Both previous values are captured before any branch writes, so the return compares the
        // state before and after. For example, WiFi before and after gives 1 == 1 and null ==
        // null, so the result is false; switching from LTE to WiFi gives 4 != 1, so the result is
        // true.
        val old = networkType
        val lastExtra = extraInfo
        val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
        // A missing or unavailable network maps to 0, and like WiFi it carries no extra info.
        if (networkInfo == null || !networkInfo.isAvailable) {
            extraInfo = null
            networkType = 0
        } else if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
            extraInfo = null
            networkType = 1
        } else if (contains(gsmSubtypes, networkInfo.subtype)) {
            extraInfo = networkInfo.extraInfo
            networkType = 2
        } else if (contains(umtsSubtypes, networkInfo.subtype)) {
            extraInfo = networkInfo.extraInfo
            networkType = 3
        } else if (networkInfo.subtype == TelephonyManager.NETWORK_TYPE_LTE) {
            extraInfo = networkInfo.extraInfo
            networkType = 4
        } else {
            extraInfo = networkInfo.extraInfo
            networkType = 100
        }
        return old != networkType || lastExtra != extraInfo
    }
}
