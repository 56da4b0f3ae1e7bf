/*
 * An abstract class, so a listener overrides only the events it needs. onError takes any SDK error
 * object or a message string.
 */
package app.ads.view

/**
 * Hears the six events of an ad: request, loaded, error, impression, click and closed. Each does
 * nothing unless overridden.
 */
abstract class AdEventListener {
    open fun onAdRequest() {}

    open fun onLoaded() {}

    open fun onError(error: Any) {}

    open fun onImpression() {}

    open fun onClicked() {}

    open fun onClosed() {}
}
