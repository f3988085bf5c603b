/*
 * End-to-end tests of event delivery to the stub server. Custom events, revenue, user attributes
 * and push token arrive with session data and all four stamps. Events survive a server outage and
 * are retried. An event queued while a parcel is in flight is still sent. A silent server makes
 * the request time out. Stored and wire event forms round-trip through their type label.
 */
package ir.dorravo

import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.metrix.event.EventBase
import app.metrix.event.ParcelEvent
import com.squareup.moshi.JsonDataException
import ir.dorravo.host.SdkTest
import ir.dorravo.messaging.CustomEvent
import ir.dorravo.messaging.EventType
import ir.dorravo.messaging.Revenue
import ir.dorravo.messaging.RevenueCurrency
import ir.dorravo.messaging.SendPriority
import ir.dorravo.messaging.SessionStopEvent
import ir.dorravo.session.SessionActivity
import ir.dorravo.utils.Time
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

class EventsTest : SdkTest() {
    @Test
    fun eventsRevenueAttributesAndPushTokenReachTheServerWithTheStamps() {
        awaitSdk()
        Metrix.newEvent("purchase", mapOf("item" to "book", "count" to "2"))
        Metrix.newRevenue("buy", 25000.0, RevenueCurrency.USD, "order-1")
        Metrix.addUserAttributes(mapOf("city" to "Tabriz"))
        Metrix.setPushToken("tok-9")
        // Two of the four are METRIX_MESSAGE events carrying the user attributes and the push
        // token.
        waitFor("four events") { server.events().size == 4 }

        val custom = received("CUSTOM").single()
        assertEquals("purchase", custom["name"])
        assertEquals(mapOf("item" to "book", "count" to "2"), custom["attributes"])
        assertEquals(Metrix.getSessionId(), custom["sessionId"])
        // JSON numbers come back as Double, so session number 0 reads as 0.0.
        assertEquals(0.0, custom["sessionNum"])
        val revenue = received("REVENUE").single()
        assertEquals(listOf("buy", 25000.0, "USD", "order-1"), listOf("name", "revenue", "currency", "orderId").map { revenue[it] })
        val system = received("METRIX_MESSAGE").associate { it["name"] to it["data"] }
        // Keyed by message name, each data map holds just what was set.
        assertEquals(mapOf("userAttributes" to mapOf("city" to "Tabriz"), "pushToken" to mapOf("token" to "tok-9")), system)

        @Suppress("UNCHECKED_CAST")
        val stamps = server.parcels.last()["stamps"] as Map<String, Map<String, Any?>>
        // The version code is a JSON number, hence 7.0.
        assertEquals(listOf("ir.dorravo.example", "1.7", 7.0), listOf("packageName", "versionName", "versionCode").map { stamps["APP_INFO_STAMP"]!![it] })
        // The OS version is also compared as a JSON number.
        assertEquals(35.0, stamps["DEVICE_INFO_STAMP"]!!["osVersion"])
        assertEquals("android", stamps["DEVICE_INFO_STAMP"]!!["os"])
        // Either connection type is accepted, since the test does not fix the network.
        assertTrue(stamps["CONNECTION_INFO_STAMP"]!!["connectionType"] in setOf("wifi", "mobile"))
        assertTrue(stamps.containsKey("ACQUISITION_INFO_STAMP"))
        // The test ends only after the store is empty, so no delivery is still running.
        waitFor("the store to empty") { metrix.eventStore().getEvents().isEmpty() }
    }

    @Test
    fun eventsStayStoredWhileTheServerIsDownAndAreDeliveredOnceItIsUp() {
        awaitSdk()
        server.close()
        try {
            Metrix.newEvent("offline")
            // One failed attempt against the closed server must leave the event in the store.
            waitForSendAttempts(1)
            assertEquals(1, metrix.eventStore().getEvents().size)
        } finally {
            // Restarted in finally, so a failing assertion does not leave the server down for
            // later tests.
            server.start()
        }
        // The retry after the restart delivers the event exactly once.
        waitFor("the retry to empty the store") { metrix.eventStore().getEvents().isEmpty() }
        assertEquals(1, received("CUSTOM").size)
    }

    @Test
    fun anEventQueuedWhileAParcelIsOnItsWayIsSentToo() {
        awaitSdk()
        // An unfinished request holds the server's one thread, and with it the poster's parcel.
        Socket(InetAddress.getLoopbackAddress(), 8765).use { stall ->
            stall.getOutputStream().write("GET /config HTTP/1.1\r\n".toByteArray())
            // Queued while the stalled request blocks the server, so the poster's send cannot
            // finish.
            Metrix.newEvent("first")
            waitFor("the poster to run") {
                WorkManager.getInstance(app).getWorkInfosForUniqueWork("metrix_events_poster").get()
                    .any { it.state == WorkInfo.State.RUNNING }
            }
            // WorkManager starts the poster on the main thread; it then reads the store and waits on the server.
            shadowOf(Looper.getMainLooper()).idle()
            // Gives the poster time to read the store before the second event is queued, so that
            // event arrives during the send.
            Thread.sleep(500)
            Metrix.newEvent("second")
        }
        // Both events reach the server once the socket closes and the stall ends.
        waitFor("both events at the server") { received("CUSTOM").size == 2 }
    }

    @Test
    fun aServerThatNeverAnswersFailsTheRequestInsteadOfHoldingItForever() {
        // This socket is bound but never accepted from: a connection waits in its backlog of one
        // and never gets a byte back.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { silent ->
            metrix.appManifest().serverUrl = "http://127.0.0.1:${silent.localPort}"
            val request = CompletableFuture.supplyAsync { metrix.networkCourier().request("GET", "/config") }
            // The wait is capped at 30 seconds, so the request must fail by its own timeout before
            // then.
            val failure = assertThrows(ExecutionException::class.java) { request.get(30, TimeUnit.SECONDS) }
            // A read timeout, not a connect failure, is expected, since the connection is made but
            // never answered.
            assertTrue(failure.cause is SocketTimeoutException)
        }
    }

    @Test
    fun storedAndWireEventsRoundTripThroughTheirTypeLabel() {
        val moshi = metrix.metrixMoshi()
        val now = Time(5, TimeUnit.MILLISECONDS)
        val events = listOf(
            CustomEvent(EventType.CUSTOM, "e1", "s", 0, now, SendPriority.WHENEVER, "n", mapOf("a" to "b")),
            Revenue(EventType.REVENUE, "e2", "s", 0, now, SendPriority.WHENEVER, "r", 1.5, RevenueCurrency.EUR, null),
            SessionStopEvent(EventType.SESSION_STOP, "e3", "s", 0, now, SendPriority.IMMEDIATE, listOf(SessionActivity("A", now, now, 3)), 3)
        )
        // Stored events go through the EventBase adapter and wire events through the ParcelEvent
        // adapter; each must come back equal.
        val eventAdapter = moshi.adapter<EventBase>(EventBase::class.java)
        val parcelAdapter = moshi.adapter<ParcelEvent>(ParcelEvent::class.java)
        for (event in events) {
            assertEquals(event, eventAdapter.fromJson(eventAdapter.toJson(event)))
            val parcelEvent = event.toParcelEvent()
            assertEquals(parcelEvent, parcelAdapter.fromJson(parcelAdapter.toJson(parcelEvent)))
        }
        assertThrows(JsonDataException::class.java) {
            // An unregistered type label must fail rather than yield an event.
            eventAdapter.fromJson("""{"type":"UNKNOWN","eventId":"e"}""")
        }
    }
}
