package app.metrix.event

import app.metrix.AttributesHolder
import app.metrix.config.ConfigManager
import app.metrix.config.MetrixLifecycle
import app.metrix.config.TimeProvider
import app.metrix.session.LastSessionHolder
import app.metrix.session.SessionIdProvider

/** What the tasks that build events need. */
class EventCourier(
    val eventStoreQueue: EventStoreQueue,
    val sessionIdProvider: SessionIdProvider,
    val lifecycle: MetrixLifecycle,
    val timeProvider: TimeProvider,
    val config: ConfigManager,
    val attributesHolder: AttributesHolder,
    val lastSessionHolder: LastSessionHolder
)
