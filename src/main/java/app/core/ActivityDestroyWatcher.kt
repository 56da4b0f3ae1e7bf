/*
 * Runs a one-shot callback when one given Activity is destroyed. It is registered as application
 * lifecycle callbacks, ignores every event except the destruction of its own activity, and
 * compares activities by identity. On a match it unregisters whatever callbackRef.element holds
 * and then runs onDestroyCallback. callbackRef must already point to the registered callback
 * object by then, so that the unregister removes it.
 */
package app.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import kotlin.jvm.internal.Ref

/**
 * 监听指定 [Activity] 的销毁事件。
 *
 * @property watchedActivity 正在监听的目标 Activity 实例
 * @property application 应用上下文，用于注销生命周期回调
 * @property callbackRef 持有自身回调对象的引用，用于注销
 * @property onDestroyCallback 当 [watchedActivity] 被销毁时触发的回调
 */
class ActivityDestroyWatcher(
    private val watchedActivity: Activity,
    private val application: Application,
    private val callbackRef: Ref.ObjectRef<out Application.ActivityLifecycleCallbacks>,
    private val onDestroyCallback: () -> Any?,
) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity) {
        if (watchedActivity === activity) {
            application.unregisterActivityLifecycleCallbacks(callbackRef.element)
            onDestroyCallback()
        }
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}
}
