package testing

import android.content.ContentProvider
import android.content.pm.PackageManager
import com.lantetra.pro.MApplication
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowApplication
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * Creates the manifest's content providers (highest initOrder first) before MApplication.onCreate,
 * as Android does and Robolectric does not.
 */
@Implements(MApplication::class)
class ShadowMApplication : ShadowApplication() {
    @RealObject
    private lateinit var app: MApplication

    @Implementation
    fun onCreate() {
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        for (provider in info.providers.orEmpty().sortedByDescending { it.initOrder }) {
            val instance = Class.forName(provider.name).getDeclaredConstructor().newInstance() as ContentProvider
            instance.attachInfo(app, provider)
        }
        reflector(Original::class.java, app).onCreate()
    }

    @ForType(MApplication::class)
    interface Original {
        @Direct
        fun onCreate()
    }
}
