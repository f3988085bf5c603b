/*
 * Small holders that keep single values in CoreContext through its delegates, so each value
 * survives restarts and holders using the same keys share it.
 */
package app.metrix

import android.content.Context
import app.device.CoreContext
import app.device.IdGenerator
import app.metrix.config.LegacySupport
import app.metrix.config.MetrixLifecycle
import app.metrix.config.TimeProvider
import app.metrix.session.SessionIdProvider
import ir.dorravo.SDKSignature

class UserIdHolder(
    lifecycle: MetrixLifecycle,
    private val legacySupport: LegacySupport,
    coreContext: CoreContext
) {
    /**
     * Null until userId first runs. userId is synchronized so two first calls cannot each store a
     * different 36-character id.
     */
    private var storedUserId: String? by coreContext.storedValue("user_id", null, String::class.java)

    /** The stored id; else the one an earlier SDK version kept; else a new one. */
    @Synchronized
    fun userId(): String = storedUserId
        ?: (legacySupport.userId() ?: IdGenerator.generateId(36)).also { storedUserId = it }
}

class AttributesHolder(coreContext: CoreContext) {
    var defaultTracker: String? by coreContext.storedValue("default_tracker", null, String::class.java)
    var store: String? by coreContext.storedValue("store", null, String::class.java)
}

class AuthenticationHelper(coreContext: CoreContext) {
    /**
     * A stored boolean with default false, kept under its own key apart from the JSON
     * sdkSignatureObject.
     */
    var sdkSignature: Boolean by coreContext.storedValue("sdk_signature", false)
    var sdkSignatureObject: SDKSignature? by
        coreContext.storedValue("sdk_signature_object", null, SDKSignature::class.java)
}

/**
 * Only exposes its dependencies as properties.
 */
class ReferrerManager(
    val context: Context,
    val lifecycle: MetrixLifecycle,
    val timeProvider: TimeProvider,
    val sessionIdProvider: SessionIdProvider,
    val deeplinkLauncher: DeeplinkLauncher,
    val coreContext: CoreContext
)
