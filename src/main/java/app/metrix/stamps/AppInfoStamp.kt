/*
 * Supplies the app-info stamp as a key-value map for BaseStamp to serialize. getData refreshes
 * metrixComponent and reads this package's PackageInfo through the application info helper. It
 * then combines the helper's parsed result with a separately resolved version code and two fixed
 * string values.
 */
package app.metrix.stamps

import android.content.pm.PackageManager
import android.os.Build
import ir.dorravo.dagger.MetrixComponent
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.messaging.stamp.ParcelStampType

class AppInfoStamp : BaseStamp() {
    override val stampType = ParcelStampType.APP_INFO_STAMP


    lateinit var metrixComponent: MetrixComponent

    @Suppress("DEPRECATION")
    override fun getData(): Map<String, Any?> {
        metrixComponent = MetrixInternals.metrixComponent
        val applicationInfoHelper = metrixComponent.applicationInfoHelper()
        val packageName = applicationInfoHelper.context.packageName
        val pm = applicationInfoHelper.context.packageManager
        // If the package lookup fails, appInfo stays null and every field read from it below
        // becomes null, so the rest of the map is still built.
        val appInfo = try {
            applicationInfoHelper.readAppInfo(pm.getPackageInfo(packageName, 0))
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        return mapOf(
            "versionCode" to try {
                // Below API 26 only the int versionCode exists, so it is widened to Long. From 26
                // on, longVersionCode is read, and a NoSuchMethodError falls back to the int
                // field. Each branch queries the package manager again.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    pm.getPackageInfo(
                        packageName,
                        0
                    )?.versionCode?.toLong()
                } else {
                    try {
                        pm.getPackageInfo(
                            packageName,
                            0
                        )?.longVersionCode

                    } catch (e: NoSuchMethodError) {
                        // Falls back to the int version code where longVersionCode is missing
                        pm.getPackageInfo(
                            packageName,
                            0
                        )?.versionCode?.toLong()
                    }
                }
            } catch (err: PackageManager.NameNotFoundException) {
                null
            },
            "versionName" to appInfo?.versionName,
            "packageName" to appInfo?.packageName,
            "sdkVersion" to "1.0.1",
            "fit" to appInfo?.installTime,
            "lut" to appInfo?.updateTime,
            "engineName" to "reactnative",
            "installer" to appInfo?.installer
        )
    }
}
