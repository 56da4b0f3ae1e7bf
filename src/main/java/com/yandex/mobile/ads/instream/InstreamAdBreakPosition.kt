/*
 * Pairs an ad break position value with the unit it is measured in.
 */
package com.yandex.mobile.ads.instream

class InstreamAdBreakPosition(val positionType: Type, val value: Long) {
    enum class Type {
        PERCENTS, MILLISECONDS, POSITION
    }
}
