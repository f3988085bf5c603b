package app.metrix.event

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.device.IdGenerator
import app.metrix.UserIdHolder
import app.metrix.config.ConfigManager
import app.metrix.config.MetrixLifecycle
import app.metrix.config.TimeProvider
import app.metrix.network.NetworkCourier
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.messaging.EventsPosterTask
import ir.dorravo.messaging.SendPriority
import okio.Buffer
import java.util.concurrent.TimeUnit

/** Stores each event and has [EventsPosterTask] send the stored ones: at once, or after the throttle time. */
class EventStoreQueue(
    private val eventStore: EventStore,
    private val parcelStamper: ParcelStamper,
    private val configManager: ConfigManager,
    private val networkCourier: NetworkCourier,
    userIdHolder: UserIdHolder,
    timeProvider: TimeProvider,
    private val context: Context,
    lifecycle: MetrixLifecycle,
    private val moshi: MetrixMoshi
) {
    fun enqueue(event: EventBase) {
        eventStore.add(event)
        val immediate = event.eventPriority == SendPriority.IMMEDIATE
        val request = OneTimeWorkRequest.Builder(EventsPosterTask::class.java).addTag("metrix")
        if (!immediate) {
            request.setInitialDelay(configManager.config().eventsPostThrottleTime.toMillis(), TimeUnit.MILLISECONDS)
        }
        WorkManager.getInstance(context).enqueueUniqueWork(
            "metrix_events_poster",
            if (immediate) ExistingWorkPolicy.REPLACE else ExistingWorkPolicy.KEEP,
            request.build()
        )
    }

    /**
     * Posts a parcel of all stored events; they leave the store only when the server took them. Then
     * it posts what was stored meanwhile, for which no poster was scheduled while this one ran.
     * One poster at a time, so a poster that replaced a running one sends only what that one did not.
     */
    @Synchronized
    fun sendEvents() {
        val events = eventStore.getEvents()
        if (events.isEmpty()) return
        val buffer = Buffer()
        JsonWriter.of(buffer).use { writer ->
            writer.beginObject()
            writer.name("id").value(IdGenerator.generateId(16))
            writer.name("events")
            moshi.adapter<List<ParcelEvent>>(Types.newParameterizedType(List::class.java, ParcelEvent::class.java))
                .toJson(writer, events.map { it.toParcelEvent() })
            writer.name("stamps").beginObject()
            parcelStamper.stamps.forEach {
                writer.name(it.stampType.name)
                it.writeJson(moshi.moshi, writer)
            }
            writer.endObject().endObject()
        }
        networkCourier.request("POST", "/events", buffer.readUtf8())
        eventStore.remove(events)
        sendEvents()
    }
}
