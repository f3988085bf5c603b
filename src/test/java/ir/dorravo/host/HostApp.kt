package ir.dorravo.host

import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Test Application (selected in robolectric.properties) that does what Android's
 * ActivityThread.installContentProviders does and Robolectric does not: it creates every
 * <provider> declared in the (aapt-compiled) manifest before Application.onCreate.
 */
class HostApp : Application() {
    override fun onCreate() {
        // A new "process": no androidx.startup / WorkManager singletons from an earlier test.
        AndroidxProcessState.endProcess()
        // Android's package parser defaults ApplicationInfo.processName to the package name;
        // Robolectric leaves it null, and WorkManager's GreedyScheduler then believes it runs in a
        // secondary process ("Ignoring schedule request in a secondary process") and never runs work.
        if (applicationInfo.processName == null) applicationInfo.processName = packageName
        // Android grants the normal permissions that the manifest requests at install.
        @Suppress("DEPRECATION")
        packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
            ?.let { shadowOf(this).grantPermissions(*it) }
        installManifestProviders(this)
        super.onCreate()
    }

    /** Robolectric calls this when it tears the test's Application down. */
    override fun onTerminate() {
        AndroidxProcessState.endProcess()
        super.onTerminate()
    }

    companion object {
        @JvmStatic
        fun installManifestProviders(app: Application) {
            @Suppress("DEPRECATION")
            val providers = app.packageManager
                .getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
                .providers ?: return
            for (info in providers) {
                val cls = Class.forName(info.name).asSubclass(ContentProvider::class.java)
                // attachInfo() -> onCreate(), and registers the authority with ShadowContentResolver
                Robolectric.buildContentProvider(cls).create(info)
            }
        }
    }
}
