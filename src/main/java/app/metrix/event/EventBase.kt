package app.metrix.event

import ir.dorravo.messaging.EventType
import ir.dorravo.messaging.SendPriority
import ir.dorravo.utils.Time

/** An event as stored until it is sent; [type] is its JSON label. */
abstract class EventBase {
    abstract val type: EventType
    abstract val eventId: String
    abstract val sessionId: String
    abstract val sessionNum: Int
    abstract val sendProcTime: Time
    abstract val eventPriority: SendPriority

    abstract fun toParcelEvent(): ParcelEvent
}

/** An event as the server receives it; [type] is its JSON label. */
abstract class ParcelEvent {
    abstract val type: EventType
    abstract val eventId: String
    abstract val sessionId: String
    abstract val sessionNum: Int
    abstract val sendProcTime: Time
}
