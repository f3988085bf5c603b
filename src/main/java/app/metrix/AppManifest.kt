/*
 * load reads appId and serverUrl from the manifest meta-data and throws MetrixException if either
 * is absent. Both are lateinit, so reading one before a successful load throws.
 */
package app.metrix

import android.content.pm.PackageManager
import app.device.AppInfoReader
import ir.dorravo.internal.MetrixException

/** The app's SDK settings, read from its manifest's meta-data. */
class AppManifest(private val appInfoReader: AppInfoReader) {
    lateinit var appId: String
    lateinit var serverUrl: String

    fun load() {
        val context = appInfoReader.context
        val metaData = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        appId = metaData?.getString("metrix_appId")
            ?: throw MetrixException("No metrix_appId meta-data in the app's manifest")
        // metaData is known non-null here, since a null bundle already threw on the line above.
        serverUrl = metaData.getString("metrix_serverUrl")
            ?: throw MetrixException("No metrix_serverUrl meta-data in the app's manifest")
    }
}
