/*
 * A broadcast receiver whose behaviour is chosen by the eventType given at construction. Type 0
 * handles connectivity broadcasts by calling NetworkStateMonitor.refresh. Only when that call
 * reports a change does it iterate the monitor's listeners. Other types do nothing.
 */
package app.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 系统广播接收器，根据 [eventType] 处理不同的系统事件。
 *
 * - 类型 0：网络连接状态变化，刷新网络状态
 *
 */
class SystemEventReceiver(
    private val eventType: Int,
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when (eventType) {
            0 -> if ("android.net.conn.CONNECTIVITY_CHANGE"
                == intent!!.action && NetworkStateMonitor.refresh()
            ) {
                // 列表中的元素无法转换为监听器类型，存在任何元素即抛出
                val it = NetworkStateMonitor.listeners.iterator()
                while (it.hasNext()) {
                    val next = it.next()
                    throw ClassCastException()
                }
            }
        }
    }
}
