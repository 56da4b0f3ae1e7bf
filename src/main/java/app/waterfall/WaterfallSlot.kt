package app.waterfall

/**
 * The state of one ad in a waterfall: loaded, or the error of its last failure. The group reports
 * a failure once every slot has finished; the failure message joins the slots' strings.
 */
class WaterfallSlot {
    var active = false
    var loaded = false
    var error: Any? = null

    fun fail(error: Any) {
        this.error = error
        loaded = false
    }

    fun isFinished() = loaded || error != null

    override fun toString() = error?.toString() ?: if (loaded) "loaded" else "loading"
}
