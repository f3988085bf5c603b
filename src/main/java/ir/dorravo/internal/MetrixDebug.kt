/*
 * Runs admin debug commands against the live Metrix state. The commands map pairs each display
 * label with the id that handleCommand accepts, and handleCommand runs inside cpuThread. It reads
 * text through DebugInput.prompt or asks DebugInput for permissions, and it reports results
 * through Mlog rather than returning them. MetrixInternals.debugApi creates instances from the
 * registered component's context and event store.
 */
package ir.dorravo.internal

import android.Manifest
import android.content.Context
import androidx.work.WorkManager
import app.device.PermissionHelper
import app.metrix.event.EventStore
import ir.dorravo.Metrix
import ir.dorravo.messaging.RevenueCurrency
import ir.dorravo.utils.log.Mlog
import ir.dorravo.utils.rx.subscribeBy

class MetrixDebug internal constructor(
    private val context: Context,
    private val eventStore: EventStore
) {

    /**
     * Keys are the labels shown to the admin, and values are the command ids matched in
     * handleCommand.
     */
    val commands: Map<String, Any> = mapOf(
        "Send Event" to "sendEvent",
        "Send Revenue" to "sendRevenue",
        "WorkManager Status" to "workManagerStatus",
        "Event Store" to "eventStore",
        "Ensure Permissions" to "ensurePermissions"
    )

    fun handleCommand(commandId: String, input: DebugInput) {
        cpuThread {
            try {
                // An id that is not listed here matches no branch, so nothing happens.
                when (commandId) {
                    "sendEvent" -> input.prompt("Event", "Slug", "wkyni")
                        .subscribeBy { eventSlug -> Metrix.newEvent(eventSlug) }
                    "sendRevenue" -> input.prompt(
                        "Revenue",
                        "Slug(value, currency, orderId)",
                        "ylumo(25000, IRR, Purchase1)"
                    ).subscribeBy { inputValue ->
                        try {
                            // The input is parsed as slug(value, currency, orderId): for
                            // "Gift(1500, IRR, o7)" the slug is "Gift" and the trimmed arguments
                            // are "1500", "IRR" and "o7", with the last character dropped as the
                            // closing parenthesis. Input without '(' makes indexOf return -1 and
                            // substring throw, and a non-numeric value, an unknown currency name
                            // or fewer than three arguments also throw; all of these are caught
                            // and logged below.
                            val argsStart = inputValue.indexOf('(')
                            val revenueSlug = inputValue.substring(0, argsStart).trim()
                            val revenueArgs = inputValue.substring(argsStart + 1, inputValue.length - 1)
                                .split(",").map { token -> token.trim() }
                            Metrix.newRevenue(revenueSlug, revenueArgs[0].toDouble(), RevenueCurrency.valueOf(revenueArgs[1]), revenueArgs[2])
                        } catch (t: Throwable) {
                            Mlog.error("AdminDebug", t)
                        }
                    }
                    "workManagerStatus" -> {
                        // get() blocks until WorkManager returns the work infos tagged "metrix".
                        val metrixWorks = WorkManager.getInstance(context).getWorkInfosByTag("metrix").get()
                        val prettyWorkStatus = metrixWorks?.map {
                            mapOf(
                                "Id" to it.id.toString(),
                                "State" to it.state,
                                "Tags" to it.tags.map { tag -> tag.replace("ir.dorravo.", "") })
                        }
                        Mlog.debug("AdminDebug", "Works Status", " Status" to prettyWorkStatus)
                    }
                    "eventStore" -> Mlog.debug("AdminDebug", "EventStore:", "Store" to eventStore.getEvents())
                    "ensurePermissions" -> {
                        val permissions = arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_WIFI_STATE,
                            Manifest.permission.ACCESS_NETWORK_STATE
                        )
                        if (!PermissionHelper.hasPermissions(context, *permissions)) {
                            input.requestPermissions(*permissions)
                        } else {
                            Mlog.debug("AdminDebug", "Permissions are already granted")
                        }
                    }
                }
            } catch (t: Exception) {
                Mlog.error("AdminDebug", t)
            }
        }
    }

}
