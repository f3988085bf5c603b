/*
 * Wraps each app-facing call in a no-argument function that, when invoked, builds one stored event
 * and hands it to the courier's EventStoreQueue. The event id, session id, session number and time
 * are read at invocation, not construction, so a task run later carries the session active then.
 * Every task here uses SendPriority.WHENEVER, so its events wait for the delayed poster instead of
 * replacing a scheduled one.
 */
package app.metrix.events

import app.device.IdGenerator
import app.metrix.event.EventCourier
import ir.dorravo.messaging.CustomEvent
import ir.dorravo.messaging.EventType
import ir.dorravo.messaging.RevenueCurrency
import ir.dorravo.messaging.Revenue
import ir.dorravo.messaging.SendPriority
import ir.dorravo.messaging.SystemEvent

class NewEventTask(
    private val courier: EventCourier,
    private val attributes: Map<String, String>?,
    private val eventName: String
) : () -> Unit {
    /**
     * with(courier) lets eventStoreQueue, sessionIdProvider and timeProvider resolve against the
     * courier.
     */
    override fun invoke() = with(courier) {
        eventStoreQueue.enqueue(
            CustomEvent(
                EventType.CUSTOM, IdGenerator.generateId(12), sessionIdProvider.sessionId(),
                sessionIdProvider.sessionNumber(), timeProvider.now(), SendPriority.WHENEVER, eventName, attributes
            )
        )
    }
}

class NewRevenueTask(
    private val courier: EventCourier,
    private val eventName: String,
    private val revenue: Double,
    private val currency: RevenueCurrency,
    private val orderId: String?
) : () -> Unit {
    override fun invoke() = with(courier) {
        eventStoreQueue.enqueue(
            Revenue(
                EventType.REVENUE, IdGenerator.generateId(12), sessionIdProvider.sessionId(),
                sessionIdProvider.sessionNumber(), timeProvider.now(), SendPriority.WHENEVER,
                eventName, revenue, currency, orderId
            )
        )
    }
}

/** Queues a [SystemEvent]: the SDK's own messages to the server. */
private fun EventCourier.sendSystemEvent(name: String, data: Map<String, String>) {
    // Both system tasks end here, differing only in name and data; for example, PushTokenTask
    // sends name pushToken with data {token: the token}.
    eventStoreQueue.enqueue(
        SystemEvent(
            EventType.METRIX_MESSAGE, IdGenerator.generateId(12), sessionIdProvider.sessionId(),
            sessionIdProvider.sessionNumber(), timeProvider.now(), SendPriority.WHENEVER, name, data
        )
    )
}

class UserAttributesTask(
    private val courier: EventCourier,
    private val attributes: Map<String, String>
) : () -> Unit {
    override fun invoke() = courier.sendSystemEvent("userAttributes", attributes)
}

class PushTokenTask(
    private val courier: EventCourier,
    private val token: String
) : () -> Unit {
    override fun invoke() = courier.sendSystemEvent("pushToken", mapOf("token" to token))
}
