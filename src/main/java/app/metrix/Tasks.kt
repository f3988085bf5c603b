/*
 * Two deferred actions as no-argument functions. One registers an attribution listener; the other
 * hands a listener the user id, which userId creates and stores on first use.
 */
package app.metrix

import ir.dorravo.OnAttributionChangeListener
import ir.dorravo.UserIdListener

class AttributionListenerTask(
    private val attributionManager: AttributionManager,
    private val listener: OnAttributionChangeListener
) : () -> Unit {
    override fun invoke() = attributionManager.addListener(listener)
}

class UserIdListenerTask(
    private val userIdHolder: UserIdHolder,
    private val listener: UserIdListener
) : () -> Unit {
    override fun invoke() = listener.onUserIdReceived(userIdHolder.userId())
}
