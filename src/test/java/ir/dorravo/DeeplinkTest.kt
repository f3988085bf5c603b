/*
 * Checks deferred deeplinks. A tracker carrying a deeplink leaves one pending, and setting a
 * response listener offers it exactly once. An accepting listener starts a VIEW activity, a
 * declining one starts none, and a missing target activity does not throw into the app.
 */
package ir.dorravo

import android.content.Intent
import android.net.Uri
import ir.dorravo.host.A
import ir.dorravo.host.SdkTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

class DeeplinkTest : SdkTest() {
    private val offered = mutableListOf<Uri>()

    private fun attributeToATrackerWithADeeplink() {
        server.trackers["trk-dl"] = StubServer.Tracker("src", "cmp", "set", "ad", "shop://promo/7")
        awaitSdk()
        Metrix.setDefaultTracker("trk-dl")
        resume(A::class.java)
        waitFor("the deferred deeplink") { metrix.deeplinkLauncher().deeplinkPending }
    }

    @Test
    fun anAcceptedDeeplinkIsOpenedAndOfferedOnce() {
        attributeToATrackerWithADeeplink()
        Metrix.setOnDeeplinkResponseListener { offered.add(it) }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, "shop://promo/7"), listOf(intent.action, intent.dataString))
        // A second listener receives nothing, which shows the deeplink is offered only once.
        Metrix.setOnDeeplinkResponseListener { offered.add(it) }
        assertEquals(listOf(Uri.parse("shop://promo/7")), offered)
    }

    @Test
    fun aDeclinedDeeplinkStartsNothing() {
        attributeToATrackerWithADeeplink()
        // add returns true, so not() makes this listener decline.
        Metrix.setOnDeeplinkResponseListener { offered.add(it).not() }
        assertEquals(listOf(Uri.parse("shop://promo/7")), offered)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun anAcceptedDeeplinkThatNoActivityOpensDoesNotThrowIntoTheApp() {
        attributeToATrackerWithADeeplink()
        // With this setting Robolectric requires an activity to resolve the intent, so starting
        // the VIEW intent fails inside the SDK.
        shadowOf(app).checkActivities(true)
        Metrix.setOnDeeplinkResponseListener { offered.add(it) }
        assertEquals(listOf(Uri.parse("shop://promo/7")), offered)
    }
}
