/*
 * Turns events from one ad slot into state changes on a WaterfallSlot and passes them on to the
 * listeners of an AdController. Only type 1 is handled, so for any other type every callback does
 * nothing. Loads and new requests reset the slot's flags, while errors mark the slot failed and
 * reach the listeners only once every slot of the controller is finished. Clicks, impressions and
 * closes are forwarded unchanged. If target is not a WaterfallSlot or source is not an
 * AdController, the casts throw ClassCastException.
 */
package app.ads2

import app.ads.view.AdEventListener
import ads.controller.AdController
import app.waterfall.WaterfallSlot

/**
 * Routes ad events of [type] 1, a slot of an [AdController], to the slot and the group.
 */
class AdEventDispatcher(
    val type: Int,
    val target: Any,
    val source: Any,
) : AdEventListener() {

    /**
     * Clears any earlier error before setting loaded, so the slot is never seen as both loaded and
     * failed, and then notifies each controller listener.
     */
    override fun onLoaded() {
        when (type) {
            1 -> {
                val slot = target as WaterfallSlot
                slot.apply {
                    error = null
                    loaded = true
                }

                (source as AdController).listeners.forEach {
                    it.onLoaded()
                }
            }
        }
    }

    override fun onError(error: Any) {
        when (type) {
            1 -> {
                (target as WaterfallSlot).fail(error)
                val slots = (source as AdController).slots
                // Failure is reported only once every slot has finished.
                val isFinished = slots.all { it.isFinished() }
                // For example, with three slots where only this one has finished, the call returns
                // here and nothing is reported; the error that finishes the last slot sends one
                // onError covering all of them.
                if (!isFinished) return
                (source as AdController).listeners.forEach {
                    // Listeners receive the slots' toString texts joined with ", ", not the error
                    // object passed in.
                    it.onError(slots.joinToString())
                }
            }
        }
    }

    override fun onClicked() {
        when (type) {
            1 -> {
                (source as AdController).listeners.forEach {
                    it.onClicked()
                }
            }
        }
    }

    override fun onAdRequest() {
        when (type) {
            1 -> {
                val slot = target as WaterfallSlot
                // A new request leaves the slot neither loaded nor failed until it is answered.
                slot.error = null
                slot.loaded = false
                (source as AdController).listeners.forEach {
                    it.onAdRequest()
                }
            }
        }
    }

    override fun onImpression() {
        when (type) {
            1 -> {
                (source as AdController).listeners.forEach {
                    it.onImpression()
                }
            }
        }
    }

    override fun onClosed() {
        when (type) {
            1 -> {
                (source as AdController).listeners.forEach {
                    it.onClosed()
                }
            }

        }
    }
}
