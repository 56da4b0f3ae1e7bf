package app.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import logging.DebugLogger

/**
 * 跟踪应用中当前处于前台的 Activity。
 *
 * 通过注册 [Application.ActivityLifecycleCallbacks] 来捕获 resume/pause 事件，
 * 使用 [currentActivity] 可获取最近一次 resumed 的 Activity 实例。
 */
object ActivityTracker : Application.ActivityLifecycleCallbacks {
    /** 当前处于前台（已 resumed）的 Activity，未 resumed 或已 paused 时为 null */
    @JvmField
    var currentActivity: Activity? = null

    /**
     * Activity 创建回调，记录创建日志。
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        DebugLogger.log(activity.javaClass.name, "onCreate")
    }

    /**
     * Activity 销毁回调，暂不处理。
     */
    override fun onActivityDestroyed(activity: Activity) {}

    /**
     * Activity 暂停回调，清除当前 Activity 引用。
     */
    override fun onActivityPaused(activity: Activity) {
        // Cleared on any pause without checking which activity paused, so currentActivity stays
        // null between one activity's pause and the next one's resume.
        currentActivity = null
    }

    /**
     * Activity 恢复回调，记录日志并设置为当前 Activity。
     */
    override fun onActivityResumed(activity: Activity) {
        DebugLogger.log(activity.javaClass.name, "onResume")
        // Holds a strong reference to the resumed activity until the next pause clears it.
        currentActivity = activity
    }

    /**
     * Activity 保存实例状态回调，暂不处理。
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    /**
     * Activity 开始回调，暂不处理。
     */
    override fun onActivityStarted(activity: Activity) {}

    /**
     * Activity 停止回调，暂不处理。
     */
    override fun onActivityStopped(activity: Activity) {}
}
