/*
 * Loads a class by name at construction, throwing ClassNotFoundException if the class is absent,
 * and shares one static cache of constructors keyed by signature.
 */
package reflect

import java.lang.reflect.Constructor

/**
 * A class looked up by name, for creating instances reflectively.
 */
class ReflectClass(name: String) {
    val type: Class<*> = Class.forName(name)

    fun className(): String = type.name

    companion object {
        /**
         * Constructors by signature, e.g. "a.B()"; null marks a lookup that failed.
         */
        val constructorCache = HashMap<String, Constructor<*>?>()
    }
}
