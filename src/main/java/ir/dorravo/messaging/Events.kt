/*
 * Each stored event carries eventPriority, which EventStoreQueue reads to choose between immediate
 * sending and sending after the throttle time. toParcelEvent turns a stored event into its wire
 * type, which has the same fields minus eventPriority. When sendEvents builds a parcel it maps
 * every stored event through toParcelEvent, so the priority never reaches the server. A new field
 * has to be added to both classes and passed in the matching toParcelEvent call, whose arguments
 * are positional.
 */
package ir.dorravo.messaging

import app.metrix.event.EventBase
import app.metrix.event.ParcelEvent
import ir.dorravo.session.SessionActivity
import ir.dorravo.utils.Time

/* The events as stored until they are sent; each becomes its wire event in a parcel. */

data class SessionStartEvent(
    override val type: EventType,
    override val eventId: String,
    override val sessionId: String,
    override val sessionNum: Int,
    override val sendProcTime: Time,
    override val eventPriority: SendPriority
) : EventBase() {
    /**
     * Copies all fields except eventPriority.
     */
    override fun toParcelEvent() = SessionStartParcelEvent(type, eventId, sessionId, sessionNum, sendProcTime)
}

/**
 * A stored session end; flow and duration pass unchanged into SessionStopParcelEvent.
 */
data class SessionStopEvent(
    override val type: EventType,
    override val eventId: String,
    override val sessionId: String,
    override val sessionNum: Int,
    override val sendProcTime: Time,
    override val eventPriority: SendPriority,
    val flow: List<SessionActivity>,
    val duration: Long
) : EventBase() {
    override fun toParcelEvent() =
        SessionStopParcelEvent(type, eventId, sessionId, sessionNum, sendProcTime, flow, duration)
}

/**
 * Built by NewEventTask with priority WHENEVER; null attributes stay null on the wire.
 */
data class CustomEvent(
    override val type: EventType,
    override val eventId: String,
    override val sessionId: String,
    override val sessionNum: Int,
    override val sendProcTime: Time,
    override val eventPriority: SendPriority,
    val name: String,
    val attributes: Map<String, String>?
) : EventBase() {
    override fun toParcelEvent() = CustomParcelEvent(type, eventId, sessionId, sessionNum, sendProcTime, name, attributes)
}

/**
 * Built by NewRevenueTask with priority WHENEVER; orderId may be null.
 */
data class Revenue(
    override val type: EventType,
    override val eventId: String,
    override val sessionId: String,
    override val sessionNum: Int,
    override val sendProcTime: Time,
    override val eventPriority: SendPriority,
    val name: String,
    val revenue: Double,
    val currency: RevenueCurrency,
    val orderId: String?
) : EventBase() {
    /**
     * Both classes list name, revenue, currency and orderId in this order; reordering either one
     * means reordering these arguments too.
     */
    override fun toParcelEvent() =
        ParcelRevenue(type, eventId, sessionId, sessionNum, sendProcTime, name, revenue, currency, orderId)
}

/**
 * Built by sendSystemEvent with type METRIX_MESSAGE and a name such as userAttributes or
 * pushToken.
 */
data class SystemEvent(
    override val type: EventType,
    override val eventId: String,
    override val sessionId: String,
    override val sessionNum: Int,
    override val sendProcTime: Time,
    override val eventPriority: SendPriority,
    val name: String,
    val data: Map<String, String>
) : EventBase() {
    /**
     * name and data pass through unchanged, so a pushToken event keeps its {token: ...} map.
     */
    override fun toParcelEvent() = SystemParcelEvent(type, eventId, sessionId, sessionNum, sendProcTime, name, data)
}

/* The wire events. */

data class SessionStartParcelEvent(
    override val type: EventType,
    override val eventId: String,
    override val sessionId: String,
    override val sessionNum: Int,
    override val sendProcTime: Time
) : ParcelEvent()

/**
 * The wire form of SessionStopEvent, with flow and duration as it holds them.
 */
data class SessionStopParcelEvent(
    override val type: EventType,
    override val eventId: String,
    override val sessionId: String,
    override val sessionNum: Int,
    override val sendProcTime: Time,
    val flow: List<SessionActivity>,
    val duration: Long
) : ParcelEvent()

data class CustomParcelEvent(
    override val type: EventType,
    override val eventId: String,
    override val sessionId: String,
    override val sessionNum: Int,
    override val sendProcTime: Time,
    val name: String,
    val attributes: Map<String, String>?
) : ParcelEvent()

/**
 * The wire form of Revenue.
 */
data class ParcelRevenue(
    override val type: EventType,
    override val eventId: String,
    override val sessionId: String,
    override val sessionNum: Int,
    override val sendProcTime: Time,
    val name: String,
    val revenue: Double,
    val currency: RevenueCurrency,
    val orderId: String?
) : ParcelEvent()

data class SystemParcelEvent(
    override val type: EventType,
    override val eventId: String,
    override val sessionId: String,
    override val sessionNum: Int,
    override val sendProcTime: Time,
    val name: String,
    val data: Map<String, String>
) : ParcelEvent()
