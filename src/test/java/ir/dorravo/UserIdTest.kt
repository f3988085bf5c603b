/*
 * Checks that the user id survives a re-initialization and reaches a listener, that the user id
 * and session number are taken from the "metrix.db" store when the "metrix_core" preferences are
 * empty, and that lookups of a missing table or key give null.
 */
package ir.dorravo

import app.device.StoreDbHelper
import ir.dorravo.host.SdkTest
import ir.dorravo.internal.MetrixInitializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class UserIdTest : SdkTest() {
    @Test
    fun theUserIdStaysAcrossARestartAndReachesTheListener() {
        val userId = Metrix.getUserId()
        assertTrue(userId.isNotEmpty())
        MetrixInitializer().initialize(app)
        assertEquals(userId, Metrix.getUserId())
        val received = LinkedBlockingQueue<String>()
        Metrix.setUserIdListener { received.add(it) }
        // The listener is set after the id exists, so it must still be handed that id; poll
        // returns null after 5 seconds, which fails the assert.
        assertEquals(userId, received.poll(5, TimeUnit.SECONDS))
    }

    @Test
    fun theUserIdAndSessionNumberStartFromTheLegacyStore() {
        awaitSdk()
        waitFor("the first attribution answer") { metrix.attributionManager().attributionData().attributionStatus != null }
        StoreDbHelper(app, "metrix.db").writableDatabase.run {
            execSQL("INSERT INTO store (key, value) VALUES (?, ?)", arrayOf<Any>("user_id", "legacy-user"))
            execSQL("CREATE TABLE session (key TEXT PRIMARY KEY NOT NULL, value INTEGER)")
            execSQL("INSERT INTO session (key, value) VALUES (?, ?)", arrayOf<Any>("session_number", 4))
            close()
        }
        // With these preferences cleared, the rows written above are the only source for the
        // values checked below.
        app.getSharedPreferences("metrix_core", 0).edit().clear().commit()
        MetrixInitializer().initialize(app)
        assertEquals("legacy-user", Metrix.getUserId())
        assertEquals(4, Metrix.getSessionNum())
    }

    @Test
    fun aMissingTableOrKeyGivesNull() {
        val store = StoreDbHelper(app, "metrix.db")
        assertNull(store.getValue("store", "no-such-key"))
        assertNull(store.getValue("no_such_table", "user_id"))
    }
}
