/*
 * WorkManager runs this worker. It fills eventStoreQueue through the SDK's injector, then sends; a
 * thrown error means retry.
 */
package ir.dorravo.messaging

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.metrix.event.EventStoreQueue
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.utils.log.Mlog

/** Sends the stored events; retried by WorkManager while the server can't take them. */
class EventsPosterTask(context: Context, params: WorkerParameters) : Worker(context, params) {
    lateinit var eventStoreQueue: EventStoreQueue

    override fun doWork(): Result {
        // With no SDK instance there is nothing to inject, so failure ends this work without a
        // retry.
        val metrix = MetrixInternals.metrixOrNull ?: return Result.failure()
        // This must run before sendEvents, because eventStoreQueue is lateinit and throws if it is
        // read before it is set.
        metrix.inject(this)
        return try {
            eventStoreQueue.sendEvents()
            Result.success()
        } catch (e: Exception) {
            Mlog.warn("Event", "Sending events failed, retrying later", "Error" to e.message)
            Result.retry()
        }
    }
}
