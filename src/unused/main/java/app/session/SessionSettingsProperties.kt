/*
 * Holds a one-element property array built from this object's class.
 */
package app.session

object SessionSettingsProperties {

    @JvmField
    val PROPERTIES: Array<s8.j> = arrayOf(kotlin.jvm.internal.r_2(SessionSettingsProperties::class.java))

}
