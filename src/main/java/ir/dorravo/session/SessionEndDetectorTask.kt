/*
 * A WorkManager worker that closes an idle session. It takes its SessionFlow from the running SDK.
 * On the SDK's CPU thread it checks whether the last activity started after the last pause. If no
 * activity did, it queues an immediate session-stop event carrying the whole activity flow, then
 * clears the flow and moves to the next session.
 */
package ir.dorravo.session

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.device.IdGenerator
import app.metrix.session.SessionFlow
import io.reactivex.rxjava3.core.Completable
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.cpuThread
import ir.dorravo.messaging.EventType
import ir.dorravo.messaging.SendPriority
import ir.dorravo.messaging.SessionStopEvent

/**
 * Runs one session timeout after the last pause: ends the session when no activity was resumed
 * since then.
 */
class SessionEndDetectorTask(context: Context, params: WorkerParameters) : Worker(context, params) {
    lateinit var sessionProvider: SessionFlow

    override fun doWork(): Result {
        (MetrixInternals.metrixOrNull ?: return Result.failure()).inject(this)
        // blockingAwait holds the worker thread until the check has run on the CPU thread, so
        // success is returned only after it.
        Completable.fromAction { endSessionIfIdle(sessionProvider) }.subscribeOn(cpuThread()).blockingAwait()
        return Result.success()
    }

    private fun endSessionIfIdle(flow: SessionFlow) {
        val activities = flow.sessionFlow
        // Take a pause at 1000 ms. If the last activity started at 1200 ms, one was resumed since,
        // so the session goes on. If it started at 900 ms, or at exactly 1000 ms, the session
        // ends.
        if (activities.isEmpty() || activities.last().endTime.toMillis() > flow.activityPauseTime.toMillis()) return
        with(flow.eventCourier) {
            eventStoreQueue.enqueue(
                SessionStopEvent(
                    EventType.SESSION_STOP,
                    eventId = IdGenerator.generateId(12),
                    sessionId = sessionIdProvider.sessionId(),
                    sessionNum = sessionIdProvider.sessionNumber(),
                    sendProcTime = timeProvider.now(),
                    eventPriority = SendPriority.IMMEDIATE,
                    flow = activities.toList(),
                    duration = activities.sumOf { it.duration }
                )
            )
        }
        // The flow is copied into the event before it is cleared. nextSession runs after the
        // enqueue, so the stop event keeps the old session id and number.
        activities.clear()
        flow.sessionIdProvider.nextSession()
    }
}
