/*
 * A PreferenceOwner that supplies the name FreeAdsPrefs; apart from that, it only defines the cap
 * on the ad-free time.
 */
package app.prefs

import prefs.PreferenceOwner

/**
 * Holds free_ads_time, the end of the ad-free time that a rewarded ad grants.
 */
object FreeAdsPrefs : PreferenceOwner() {
    override val name: String
        get() = "FreeAdsPrefs"

    /**
     * The longest ad-free time one reward grants: one hour. A stored end time further ahead than
     * this counts as none.
     */
    fun maxFreeAdsTime(): Long = 3_600_000L
}
