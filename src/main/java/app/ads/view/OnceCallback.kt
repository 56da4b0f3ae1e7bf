package app.ads.view

/**
 * 只激活一次的包装类
 */
class OnceCallback(
    val callback: SslChoiceListener
) : SslChoiceListener {
    /**
     * True until the first result; later onResult calls are dropped.
     */
    var notified = true

    override fun onResult(hasReward: Boolean) {
        if (!notified) return
        notified = false
        callback.onResult(hasReward)
    }
}
