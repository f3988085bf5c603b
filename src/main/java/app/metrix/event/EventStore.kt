/*
 * Keeps pending events as one JSON array under "events" in private shared preferences, and each
 * add or remove rewrites the whole list under the instance lock. ParcelStamper holds the stamps
 * that EventStoreQueue writes into every parcel, in list order.
 */
package app.metrix.event

import android.content.Context
import app.metrix.config.ConfigManager
import app.metrix.stamps.AcquisitionStamp
import app.metrix.stamps.AppInfoStamp
import app.metrix.stamps.ConnectionInfoStamp
import app.metrix.stamps.DeviceInfoStamp
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import ir.dorravo.internal.MetrixMoshi

/** The events that wait to be sent, kept across restarts. */
class EventStore(private val moshi: MetrixMoshi, config: ConfigManager, context: Context) {
    private val preferences = context.getSharedPreferences("metrix_event_store", Context.MODE_PRIVATE)
    private val adapter: JsonAdapter<List<EventBase>>
        get() = moshi.adapter(Types.newParameterizedType(List::class.java, EventBase::class.java))

    @Synchronized
    fun getEvents(): List<EventBase> = preferences.getString("events", null)?.let { adapter.fromJson(it) }.orEmpty()

    @Synchronized
    fun add(event: EventBase) = save(getEvents() + event)

    @Synchronized
    fun remove(events: List<EventBase>) {
        // Events are matched by eventId, so ones added after the sender read the store survive:
        // with store [a,b,c] and sent [a,b], the store is left with [c].
        val sent = events.map { it.eventId }.toSet()
        save(getEvents().filter { it.eventId !in sent })
    }

    private fun save(events: List<EventBase>) {
        // apply() updates the in-memory values at once, so the next getEvents sees this list; the
        // disk write follows later.
        preferences.edit().putString("events", adapter.toJson(events)).apply()
    }
}

class ParcelStamper {
    val stamps = listOf(AppInfoStamp(), DeviceInfoStamp(), ConnectionInfoStamp(), AcquisitionStamp())
}
