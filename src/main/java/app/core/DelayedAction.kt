package app.core

import android.os.Handler
import android.os.Looper

/**
 * 基于 Handler 的延迟任务执行器。
 *
 * 封装 Handler 实现对 [Runnable] 的延迟调度、取消和立即刷新操作。
 *
 * @property delayMillis 延迟毫秒数
 * @property action 延迟执行的操作
 */
class DelayedAction(val delayMillis: Long, val action: Runnable) {
    /**
     * Only message 1 is ever posted, on the main looper.
     */
    val handler = Handler(Looper.getMainLooper()) { action.run(); true }

    /** 取消下次延迟调度 */
    fun cancel() {
        handler.removeMessages(1)
    }

    /** 取消之前的调度并重启延迟计时 */
    fun schedule() {
        handler.removeMessages(1)
        // Each call restarts the delay. For example, with a 500 ms delay, calls at 0 and 300 ms
        // give a single run at 800 ms.
        handler.sendEmptyMessageDelayed(1, delayMillis)
    }

    /** 立即执行待处理的延迟操作 */
    fun flush() {
        // Does nothing when no run is pending.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1)
            handler.sendEmptyMessage(1)
        }
    }
}
