/*
 * Pairs reflective constructor arguments with their runtime classes; a null argument throws while
 * the types are being taken.
 */
package params

/**
 * The arguments of a reflective constructor call and their types.
 */
class ConstructorArgs(args: List<Any?>) {
    val types: Array<Class<*>> = Array(args.size) { args[it]!!.javaClass }
    val values: Array<Any?> = args.toTypedArray()
}
