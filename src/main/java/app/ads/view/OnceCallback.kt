/*
 * Forwards only the first onResult to the wrapped listener, and drops every later call.
 */
package app.ads.view

/**
 * 只激活一次的包装类
 */
class OnceCallback(
    val callback: RewardResultListener
) : RewardResultListener {
    var pending = true

    override fun onResult(hasReward: Boolean) {
        if (!pending) return
        pending = false
        callback.onResult(hasReward)
    }
}
