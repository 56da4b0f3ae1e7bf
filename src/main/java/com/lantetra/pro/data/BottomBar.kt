/*
 * Holds one bottom-bar entry parsed from JSON: a title, a url and a type, plus the colors cycled
 * for extra bars.
 */
package com.lantetra.pro.data

import androidx.annotation.Keep

@Keep
class BottomBar(
    val title: String?,
    val type: Int = BOTTOM_BAR_INTENT,
    val url: String?
) {
    companion object {
        @JvmField val BOTTOM_BAR_COLORS = arrayOf(
            "#7f8c8d", "#2ecc71", "#e74c3c"
        )

        const val BOTTOM_BAR_INTENT = 0
        const val BOTTOM_BAR_INNERWEB = 1
    }
}
