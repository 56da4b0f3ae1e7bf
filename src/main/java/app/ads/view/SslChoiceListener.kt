package app.ads.view

/**
 * Receives the outcome of a rewarded ad: true once the reward is granted, false otherwise.
 */
interface SslChoiceListener {
    fun onResult(hasReward: Boolean)
}
