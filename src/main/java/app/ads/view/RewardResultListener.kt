/*
 * AdController.show calls it with false at once when no rewarded ad is ready.
 */
package app.ads.view

/**
 * Receives the outcome of a rewarded ad: true once the reward is granted, false otherwise.
 */
interface RewardResultListener {
    fun onResult(hasReward: Boolean)
}
