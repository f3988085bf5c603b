/*
 * Records an activity coming to the foreground in the session flow. An empty flow starts a new
 * session and queues a session start event. Otherwise a different activity is appended, and the
 * same activity has its end time refreshed.
 */
package app.metrix.session

import app.device.IdGenerator
import io.reactivex.rxjava3.core.Completable
import ir.dorravo.messaging.EventType
import ir.dorravo.messaging.SendPriority
import ir.dorravo.messaging.SessionStartEvent
import java.util.concurrent.Callable

internal class SessionStartTask(
    private val flow: SessionFlow,
    private val activityName: String
) : Callable<Any> {

    override fun call(): Any {
        return when {
            flow.sessionFlow.isEmpty() -> {
                SessionFlow.addActivity(flow, activityName)

                // The event carries the current session id and number from the provider.
                with(flow.eventCourier) {
                    eventStoreQueue.enqueue(
                        SessionStartEvent(
                            EventType.SESSION_START,
                            eventId = IdGenerator.generateId(12),
                            sessionId = sessionIdProvider.sessionId(),
                            sessionNum = sessionIdProvider.sessionNumber(),
                            sendProcTime = timeProvider.now(),
                            // The literal comparison is always false, so the priority stays WHENEVER
                            eventPriority = if (flow.firstSession && "reactnative" == "android") {
                                SendPriority.IMMEDIATE
                            } else {
                                SendPriority.WHENEVER
                            }
                        )
                    )
                }

                // Cleared after the first start event, so later sessions see false.
                flow.firstSession = false
                Unit
            }

            // A different activity appends a new entry without emitting an event.
            flow.sessionFlow.last().name != activityName -> {
                SessionFlow.addActivity(flow, activityName)
            }

            flow.sessionFlow.last().name == activityName -> {
                // Refreshing endTime makes a later finishActivity count duration from this moment.
                flow.sessionFlow.last().endTime = flow.timeProvider.now()
                flow.sessionFlow.save()
            }

            else -> Completable.complete()
        }
    }
}
