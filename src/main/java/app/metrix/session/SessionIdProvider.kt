/*
 * Keeps the session number and id in CoreContext-backed values, where -1 and an empty id mean
 * unset and are filled on first read.
 */
package app.metrix.session

import app.device.CoreContext
import app.device.IdGenerator
import app.metrix.config.LegacySupport

/** The current session's number (the first is 0, or where an earlier SDK version left off) and id. */
class SessionIdProvider(private val legacySupport: LegacySupport, coreContext: CoreContext) {
    private var storedNumber by coreContext.storedValue("session_number", -1)
    private var storedId by coreContext.storedValue("session_id", "")

    @Synchronized
    fun sessionNumber(): Int {
        if (storedNumber < 0) storedNumber = legacySupport.sessionNumber() ?: 0
        return storedNumber
    }

    @Synchronized
    fun sessionId(): String {
        if (storedId.isEmpty()) storedId = IdGenerator.generateId(16)
        return storedId
    }

    @Synchronized
    fun nextSession() {
        // Calling sessionNumber() resolves an unset -1 first, so the first nextSession gives 1, or
        // the legacy number plus one, never 0.
        storedNumber = sessionNumber() + 1
        storedId = IdGenerator.generateId(16)
    }
}

class LastSessionHolder(val coreContext: CoreContext)
