package app.serialization

/** Transforms its argument with one of several small functions, chosen by [type]. */
class TransformFunction(val type: Int) : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return when(type) {
            // The cast is the only effect, so non-Boolean input throws ClassCastException.
            4 -> {item as Boolean
                Unit
            }
            else -> item == null
        }
    }

}
