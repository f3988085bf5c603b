package ir.dorravo.example

import ir.dorravo.Metrix
import ir.dorravo.host.A
import ir.dorravo.host.SdkTest
import ir.dorravo.messaging.RevenueCurrency
import org.junit.Test
import stubserver.StubServer

/**
 * The start, outside the default test run (`mvn -B -q test -Dtest=ExampleRun`): the server
 * stand-in is up, Robolectric creates the example app and the SDK starts through its provider;
 * the app is used for a while, and what the server received is printed.
 */
class ExampleRun : SdkTest() {
    @Test
    fun run() {
        server.trackers["spring-promo"] = StubServer.Tracker("instagram", "spring", "stories", "banner-2")
        awaitSdk()
        Metrix.setDefaultTracker("spring-promo")
        val activity = resume(A::class.java)
        Metrix.newEvent("purchase", mapOf("item" to "book", "count" to "2"))
        Metrix.newRevenue("buy", 25000.0, RevenueCurrency.IRR, "order-1")
        Thread.sleep(50)
        pause(activity)
        waitFor("the session to time out") { received("SESSION_STOP").isNotEmpty() }

        println("The server received:")
        for (parcel in server.parcels) {
            println("parcel ${parcel["id"]}")
            (parcel["events"] as List<*>).forEach { println("  event $it") }
            (parcel["stamps"] as Map<*, *>).forEach { (type, data) -> println("  stamp $type $data") }
        }
        println("user ${Metrix.getUserId()} attributed to tracker ${server.users[Metrix.getUserId()]?.tracker}")
    }
}
