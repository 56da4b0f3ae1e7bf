/*
 * Gson target for the bottom-bar config, holding optional home, link and extra bars and the
 * ads-button flag.
 */
package com.lantetra.pro.data

import androidx.annotation.Keep

@Keep
class RootBottomBars(
    val home: BottomBar? = null,
    val adsEnabled: Boolean = true,
    val link: BottomBar? = null,
    val others: List<BottomBar>? = null
)
