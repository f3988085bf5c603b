/*
 * Exercises the debug API's commands with a DebugInput that answers every prompt with a fixed
 * string and records permission requests. A log handler captures every Mlog line as text. The
 * tests cover queuing typed events and revenues, a malformed revenue, logging of work and store
 * status, and repeated permission requests.
 */
package ir.dorravo

import android.Manifest
import io.reactivex.rxjava3.core.Single
import ir.dorravo.host.SdkTest
import ir.dorravo.internal.DebugInput
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.messaging.CustomEvent
import ir.dorravo.messaging.Revenue
import ir.dorravo.messaging.RevenueCurrency
import ir.dorravo.utils.log.LogHandler
import ir.dorravo.utils.log.Mlog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

class DebugTest : SdkTest() {
    private val logs = CopyOnWriteArrayList<String>()
    private val requested = CopyOnWriteArrayList<List<String>>()
    private val handler = LogHandler { level, tag, message, _, data -> logs.add("$level $tag $message $data") }
    /**
     * Lazy, so the handler is added only when a test first uses the debug API; removeHandler
     * detaches it after each test.
     */
    private val debug by lazy { Mlog.addHandler(handler); MetrixInternals.debugApi() }

    private fun answering(answer: String) = object : DebugInput {
        // Every prompt gets the same answer whatever its title and default.
        override fun prompt(title: String, label: String, default: String) = Single.just(answer)

        override fun requestPermissions(vararg permissions: String) {
            requested.add(permissions.toList())
        }
    }

    @After
    fun removeHandler() {
        Mlog.logHandlers.remove(handler)
    }

    @Test
    fun sendEventAndSendRevenueQueueWhatIsTyped() {
        awaitSdk()
        debug.handleCommand("sendEvent", answering("wkyni"))
        // The revenue answer has the form name(amount, currency, orderId).
        debug.handleCommand("sendRevenue", answering("ylumo(25000, IRR, Purchase1)"))
        waitFor("two stored events") { metrix.eventStore().getEvents().size == 2 }
        val (event, revenue) = metrix.eventStore().getEvents()
        assertEquals("wkyni", (event as CustomEvent).name)
        revenue as Revenue
        // The amount is parsed to the Double 25000.0 and the currency to the enum value.
        assertEquals(listOf("ylumo", 25000.0, RevenueCurrency.IRR, "Purchase1"), listOf(revenue.name, revenue.revenue, revenue.currency, revenue.orderId))
    }

    @Test
    fun revenueInputWithoutParenthesesIsLoggedAndNothingIsSent() {
        awaitSdk()
        // Without parentheses the input does not parse, so the only result is an ERROR line tagged
        // AdminDebug.
        debug.handleCommand("sendRevenue", answering("ylumo 25000"))
        waitFor("the error") { logs.any { it.startsWith("ERROR AdminDebug") } }
        assertTrue(metrix.eventStore().getEvents().isEmpty())
    }

    @Test
    fun workStatusAndEventStoreAreLogged() {
        awaitSdk()
        Metrix.newEvent("queued")
        waitFor("the stored event") { metrix.eventStore().getEvents().isNotEmpty() }
        debug.handleCommand("workManagerStatus", answering(""))
        debug.handleCommand("eventStore", answering(""))
        // The poster work for the queued event should appear as ENQUEUED in the status dump.
        waitFor("the work status") { logs.any { "Works Status" in it && "ENQUEUED" in it && "messaging.EventsPosterTask" in it } }
        waitFor("the store") { logs.any { "EventStore:" in it && "name=queued" in it } }
    }

    @Test
    fun permissionsAreRequestedOnlyWhileOneIsMissing() {
        // This runs before awaitSdk, so the command is issued while the SDK may still be starting.
        debug.handleCommand("ensurePermissions", answering(""))
        awaitSdk()
        // None of the four permissions is granted yet, so a single request asks for all four.
        assertEquals(4, requested.single().size)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)
        debug.handleCommand("ensurePermissions", answering(""))
        waitFor("the log") { logs.any { "Permissions are already granted" in it } }
        // After the two grants, the second call logs instead of requesting, so the list still
        // holds one request.
        assertEquals(1, requested.size)
    }
}
