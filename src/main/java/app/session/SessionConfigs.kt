/*
 * Holds optional session and cache settings, and any field may be null.
 */
package app.session

data class SessionConfigs (

    val sessionEnabled: Boolean?,

    val sessionSamplingRate: Double?,

    val sessionRestartTimeout: Int?,

    val cacheDuration: Int?,

    val cacheUpdatedTime: Long?,

)
