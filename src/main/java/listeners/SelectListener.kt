/*
 * One listener class serves several callback interfaces, chosen by kind: accept forwards each
 * value to a function target, and onUserEarnedReward reports success to the holder's pending
 * callback, if there is one.
 */
package listeners

import app.ads2.RewardedAdHolder
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import io.reactivex.rxjava3.functions.Consumer

/**
 * Kind 7: RateStarsView's listener, [target] being the rate dialog. Kinds 10 and 11: the success
 * and error consumers of a download, handing the value to the function in [target]. Kind 14: the
 * reward listener of an AdMob rewarded ad, [target] being its RewardedAdHolder.
 */
class SelectListener(val kind: Int, val target: Any) : RateSelectedListener, Consumer<Any>,
    OnUserEarnedRewardListener {

    /**
     * The cast holds only when target is a function (kinds 10 and 11); any other target makes
     * accept throw ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any) {
        (target as (Any?) -> Any?).invoke(value)
    }

    /**
     * The reward goes only to the holder's pending callback.
     */
    override fun onUserEarnedReward(item: RewardItem) {
        (target as RewardedAdHolder).callback?.onResult(true)
    }
}

/**
 * Marks the listener that RateStarsView hands the touched rating to.
 */
interface RateSelectedListener
