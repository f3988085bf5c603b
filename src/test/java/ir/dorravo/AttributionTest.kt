/*
 * Checks attribution against the stub server. A registered default tracker yields ATTRIBUTED data,
 * which reaches the listener and is later sent as the acquisition stamp. An unknown tracker yields
 * NOT_ATTRIBUTED.
 */
package ir.dorravo

import ir.dorravo.host.A
import ir.dorravo.host.SdkTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubserver.StubServer
import java.util.concurrent.CopyOnWriteArrayList

class AttributionTest : SdkTest() {
    /**
     * Listener callbacks are collected here and read from the test thread while waiting.
     */
    private val received = CopyOnWriteArrayList<AttributionData>()

    private fun resumeWithTracker(tracker: String) {
        // Only trk1 is known to the server; resumeWithTracker("nope") relies on that.
        server.trackers["trk1"] = StubServer.Tracker("src", "cmp", "set", "ad1")
        Metrix.setOnAttributionChangedListener { received.add(it) }
        awaitSdk()
        // The store first: an attribution request already under way may then send the tracker with it.
        Metrix.setStore("bazaar")
        Metrix.setDefaultTracker(tracker)
        resume(A::class.java)
        // Waits until the server's user record carries the store, so the test goes on only after
        // that request arrived.
        waitFor("the store at the server") { server.users[Metrix.getUserId()]?.store == "bazaar" }
    }

    @Test
    fun aKnownDefaultTrackerAttributesTheUser() {
        resumeWithTracker("trk1")
        waitFor("attribution") { received.any { it.attributionStatus == "ATTRIBUTED" } }
        // The last callback is taken because earlier ones may carry another status.
        val data = received.last()
        assertEquals(
            listOf("src", "cmp", "set", "ad1", "trk1"),
            listOf(data.acquisitionSource, data.acquisitionCampaign, data.acquisitionAdSet, data.acquisitionAd, data.trackerToken)
        )
        Metrix.newEvent("after")
        @Suppress("UNCHECKED_CAST")
        fun holdsAfter(parcel: Map<String, Any?>) = (parcel["events"] as List<Map<String, Any?>>).any { it["name"] == "after" }
        waitFor("the parcel with the event") { server.parcels.any(::holdsAfter) }
        @Suppress("UNCHECKED_CAST")
        val stamps = server.parcels.first(::holdsAfter)["stamps"] as Map<String, Any?>
        // The stamp uses shorter keys than AttributionData (source, campaign, adSet, ad) and
        // leaves out the tracker token.
        assertEquals(mapOf("source" to "src", "campaign" to "cmp", "adSet" to "set", "ad" to "ad1"), stamps["ACQUISITION_INFO_STAMP"])
    }

    @Test
    fun anUnknownTrackerLeavesTheUserUnattributed() {
        resumeWithTracker("nope")
        waitFor("the answer") { metrix.attributionManager().attributionData().attributionStatus != null }
        assertEquals("NOT_ATTRIBUTED", metrix.attributionManager().attributionData().attributionStatus)
        assertTrue(received.none { it.attributionStatus == "ATTRIBUTED" })
    }
}
