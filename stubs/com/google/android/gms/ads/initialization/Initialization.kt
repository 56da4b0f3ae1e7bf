// Stand-in for the Google Mobile Ads SDK initialization types (not available here).
package com.google.android.gms.ads.initialization

/**
 * An empty class here, whereas the SDK's InitializationStatus is an interface reporting adapter
 * statuses.
 */
class InitializationStatus

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
