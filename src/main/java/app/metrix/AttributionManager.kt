/*
 * Stores the last AttributionData as JSON under "attribution_data" and tells listeners when a
 * fetch returns something different. start wires two triggers: readiness, once, and each resume
 * while the user is not yet attributed. Both triggers run fetchAttribution on the io scheduler.
 * Until a fetch succeeds, attributionData returns a default AttributionData.
 */
package app.metrix

import app.device.AppInfoReader
import app.device.CoreContext
import app.metrix.config.MetrixLifecycle
import app.metrix.event.EventCourier
import app.metrix.network.NetworkCourier
import app.metrix.session.AppLifecycleListener
import io.reactivex.rxjava3.schedulers.Schedulers
import ir.dorravo.AttributionData
import ir.dorravo.OnAttributionChangeListener
import ir.dorravo.utils.log.Mlog
import ir.dorravo.utils.rx.justDo
import java.net.URLEncoder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Asks the server for the user's attribution, with the default tracker and store, once the SDK is
 * ready and on each activity resume until the user is attributed.
 */
class AttributionManager(
    private val lifecycle: MetrixLifecycle,
    private val networkCourier: NetworkCourier,
    private val eventCourier: EventCourier,
    appInfoReader: AppInfoReader,
    private val appLifecycleListener: AppLifecycleListener,
    private val coreContext: CoreContext
) {
    private var storedData: AttributionData? by
        coreContext.storedValue("attribution_data", null, AttributionData::class.java)
    private val listeners = CopyOnWriteArrayList<OnAttributionChangeListener>()

    fun attributionData(): AttributionData = storedData ?: AttributionData()

    fun isAttributed() = attributionData().attributionStatus == ATTRIBUTED

    fun addListener(listener: OnAttributionChangeListener) {
        listeners.add(listener)
    }

    fun start() {
        lifecycle.waitForReady().observeOn(Schedulers.io()).justDo { fetchAttribution() }
        // The filter is checked on each resume, so resumes stop fetching once the stored status
        // equals ATTRIBUTED.
        appLifecycleListener.resumed().observeOn(Schedulers.io())
            .filter { !isAttributed() }
            .subscribe({ fetchAttribution() }, { Mlog.error("Attribution", it) })
    }

    /**
     * Synchronized so the readiness fetch and a resume fetch cannot interleave their
     * compare-and-store of storedData.
     */
    @Synchronized
    private fun fetchAttribution() {
        try {
            // Null values are dropped and the rest are URL-encoded. Tracker "a b" with no store
            // gives "tracker=a+b"; if both are null, the query is empty.
            val query = mapOf("tracker" to eventCourier.attributesHolder.defaultTracker, "store" to eventCourier.attributesHolder.store)
                .entries.filter { it.value != null }
                .joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
            val response = networkCourier.request("GET", "/attribution?$query")
            val data = coreContext.moshi.adapter(AttributionData::class.java).fromJson(response)!!
            // Listeners only hear about a changed result. A failure anywhere above, such as a null
            // body hitting !!, is only logged.
            if (data != storedData) {
                storedData = data
                listeners.forEach { it.onAttributionChanged(data) }
            }
        } catch (e: Exception) {
            Mlog.warn("Attribution", "Fetching attribution failed", "Error" to e.message)
        }
    }

    companion object {
        const val ATTRIBUTED = "ATTRIBUTED"
    }
}
