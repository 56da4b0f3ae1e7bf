/*
 * One ad entry: a network type string and that network's id.
 */
package com.google.adsbase.tools

import androidx.annotation.Keep

@Keep
data class AdsDetail(val type: String, val id: String)
