/*
 * Tracks one ad's outcome. fail stores the error and clears loaded, and toString reduces the state
 * to a short word or the error's text.
 */
package app.waterfall

/**
 * The state of one ad in a waterfall: loaded, or the error of its last failure. A slot has finished
 * when its ad failed; the group reports a failure once every slot has finished, and the failure
 * message joins the slots' strings.
 */
class WaterfallSlot {
    var active = false
    var loaded = false
    var error: Any? = null

    fun fail(error: Any) {
        this.error = error
        loaded = false
    }

    fun isFinished() = error != null

    /**
     * An error outranks loaded: a slot that failed prints its error, never "loaded".
     */
    override fun toString() = error?.toString() ?: if (loaded) "loaded" else "loading"
}
