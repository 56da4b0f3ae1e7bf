/*
 * Two Back-press hooks; an implementer returns true to tell its caller that it consumed the press.
 */
package navigation

/**
 * A fragment that may consume the activity's Back press; true means it did.
 */
interface BackPressHandler {
    fun handleBackPressed(): Boolean
}

/**
 * A view or client that may handle Back itself, e.g. by leaving fullscreen video; true means it
 * did.
 */
interface BackHandler {
    fun handleBack(): Boolean
}
