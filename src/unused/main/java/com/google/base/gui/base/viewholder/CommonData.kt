/*
 * Holds nullable title, subtitle, url and extra values; @Keep stops shrinkers removing or renaming
 * it.
 */
package com.google.base.gui.base.viewholder

import androidx.annotation.Keep

@Keep
data class CommonData(
    val title: String?, val subTitle: String?, val url: String?,
    val extra: Any?,
)
