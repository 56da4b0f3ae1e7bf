/*
 * Walks from type up the superclass chain and returns the first declared field with the name, so a
 * subclass field hides a parent field of the same name.
 */
package util

/**
 * Reads a field of [target] by name, declared in [type] or one of its superclasses, whatever its
 * visibility.
 */
class FieldAccessor(val type: Class<*>, val target: Any) {
    fun getValue(name: String): Any {
        var current: Class<*>? = type
        while (current != null) {
            try {
                val field = current.getDeclaredField(name)
                field.isAccessible = true
                return field.get(target)
            } catch (e: NoSuchFieldException) {
                current = current.superclass
            }
        }
        // Reached only when no class in the chain declares the field.
        throw NoSuchFieldException(name)
    }
}
