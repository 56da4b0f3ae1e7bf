/*
 * Robolectric calls this shadow's onCreate in place of Application's, and it injects the real
 * application into app before that. The method reads the provider entries from the package manager
 * and attaches a new instance of each one to the application.
 */
package testing

import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowApplication

/**
 * Creates the manifest's content providers (highest initOrder first) when the application's
 * onCreate begins, as Android creates them before Application.onCreate and Robolectric does not.
 * It shadows Application itself, so that the app's own classes stay uninstrumented and see the
 * real clock.
 */
@Implements(Application::class)
class ShadowProcessStart : ShadowApplication() {
    @RealObject
    private lateinit var app: Application

    @Implementation
    fun onCreate() {
        // GET_PROVIDERS is required here. Without it, providers stays null and no provider is
        // created.
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        // orEmpty covers a package that declares no providers. Each provider class needs a
        // no-argument constructor, and a missing class or constructor throws and ends onCreate.
        for (provider in info.providers.orEmpty().sortedByDescending { it.initOrder }) {
            val instance = Class.forName(provider.name).getDeclaredConstructor().newInstance() as ContentProvider
            // attachInfo hands the provider its context and info and then calls the provider's
            // onCreate.
            instance.attachInfo(app, provider)
        }
    }
}
