/*
 * Reads facts about installed packages through the PackageManager of the injected Context.
 * isFreshInstall checks this app's own install state, while readAppInfo turns a given PackageInfo
 * into an AppInfo and fills a missing installer with "direct".
 */
package app.device

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import ir.dorravo.utils.log.Mlog
import javax.inject.Inject

class AppInfoReader @Inject constructor(
    val context: Context
) {

    fun isFreshInstall(): Boolean {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).run {
                // Equal times mean no update since install; for example, a first install time of
                // 1000 and a last update time of 5000 give false.
                firstInstallTime == lastUpdateTime
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // If the app's own package cannot be found, it is treated as a fresh install.
            true
        }
    }

    /**
     * Reads app info from the given [PackageInfo]
     */
    fun readAppInfo(packageInfo: PackageInfo): AppInfo {
        val packageName = packageInfo.packageName
        val versionName = packageInfo.versionName

        val installer = try {
            context.packageManager.getInstallerPackageName(packageName) ?: "direct"
        } catch (e: IllegalArgumentException) {
            Mlog.warn("Utils", "Error getting installer source. Setting installer to direct")
            "direct"
        }

        val installTime = packageInfo.firstInstallTime
        val updateTime = packageInfo.lastUpdateTime

        // Requires applicationInfo to be non-null; otherwise this line throws.
        val name = context.packageManager.getApplicationLabel(packageInfo.applicationInfo!!).toString()
        return AppInfo(
            packageName = packageName,
            versionName = versionName,
            installer = installer,
            installTime = installTime,
            updateTime = updateTime,
            name = name
        )
    }
}
