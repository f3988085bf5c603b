/*
 * fetchDeferredDeeplink asks the server for a link, stores it as a JSON string under
 * "deeplink_uri" and raises the stored "deeplink_pending" flag. deeplinkUri parses that string on
 * each read. openDeeplink starts a VIEW intent for a given uri.
 */
package app.metrix

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.device.CoreContext
import app.metrix.network.NetworkCourier
import app.metrix.session.SessionIdProvider
import ir.dorravo.utils.log.Mlog

/** Keeps the deferred deeplink that the server has for the user until the app is offered it. */
class DeeplinkLauncher(
    val sessionIdProvider: SessionIdProvider,
    private val networkCourier: NetworkCourier,
    private val context: Context,
    private val coreContext: CoreContext
) {
    private var storedDeeplink: String? by coreContext.storedValue("deeplink_uri", null, String::class.java)
    var deeplinkUri: Uri?
        get() = storedDeeplink?.let(Uri::parse)
        set(value) {
            storedDeeplink = value?.toString()
        }
    var deeplinkPending: Boolean by coreContext.storedValue("deeplink_pending", false)

    fun openDeeplink(uri: Uri) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets the launch work from a non-Activity context. If no
            // activity matches, the link is only logged.
            context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            Mlog.warn("Deeplink", "No activity opens the deeplink", "Uri" to uri)
        }
    }

    fun fetchDeferredDeeplink() {
        try {
            val response = networkCourier.request("GET", "/deeplink")
            // A null body, a missing "deeplink" key or a null value returns early and leaves the
            // stored link and flag untouched. A non-string value throws and is logged.
            val deeplink = coreContext.moshi.adapter<Map<String, Any?>>(Map::class.java).fromJson(response)
                ?.get("deeplink") as String? ?: return
            deeplinkUri = Uri.parse(deeplink)
            deeplinkPending = true
        } catch (e: Exception) {
            Mlog.warn("Deeplink", "Fetching the deferred deeplink failed", "Error" to e.message)
        }
    }
}
