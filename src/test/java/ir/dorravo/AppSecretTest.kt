/*
 * Checks that the stub server refuses events signed with the wrong app secret, which then stay
 * stored. Also checks that setAppSecret rejects bad values while keeping the previous signature.
 */
package ir.dorravo

import ir.dorravo.host.SdkTest
import ir.dorravo.internal.MetrixException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class AppSecretTest : SdkTest() {
    @Test
    fun eventsAreAcceptedOnlyWithTheAppSecret() {
        awaitSdk()
        server.apps[APP_ID] = "3:11:22:33:44"
        Metrix.newEvent("signed")
        // With no matching secret the first attempt is refused, so the event stays in the store.
        waitForSendAttempts(1)
        Metrix.setAppSecret(3, 11, 22, 33, 45)
        waitForSendAttempts(2)
        assertTrue(server.events().isEmpty())
        assertEquals(1, metrix.eventStore().getEvents().size)

        // Only the signature 3:11:22:33:44, which the server holds for APP_ID, lets the stored
        // event go out.
        Metrix.setAppSecret(3, 11, 22, 33, 44)
        waitFor("the signed event to leave the store") { metrix.eventStore().getEvents().isEmpty() }
        assertEquals(1, received("CUSTOM").size)
    }

    @Test
    fun anInvalidSecretThrowsAndKeepsTheEarlierOne() {
        Metrix.setAppSecret(3, 11, 22, 33, 44)
        assertThrows(MetrixException::class.java) { Metrix.setAppSecret(0, 1, 2, 3, 4) }
        assertThrows(MetrixException::class.java) { Metrix.setAppSecret(1, 1, 2, -1, 4) }
        assertEquals(SDKSignature(3, 11, 22, 33, 44), metrix.authenticationHelper().sdkSignatureObject)
    }
}
