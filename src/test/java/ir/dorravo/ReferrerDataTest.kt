/*
 * Checks ReferrerData's JSON. ibt is read and written as milliseconds, unknown fields are dropped,
 * and a missing or null availability is rejected.
 */
package ir.dorravo

import com.squareup.moshi.JsonDataException
import ir.dorravo.host.SdkTest
import ir.dorravo.utils.Time
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import java.util.concurrent.TimeUnit

class ReferrerDataTest : SdkTest() {
    @Test
    fun referrerDataIsReadAndWrittenWithItsShortKey() {
        val adapter = metrix.metrixMoshi().adapter(ReferrerData::class.java)
        val data = adapter.fromJson("""{"availability":true,"ibt":1500,"referrer":"utm_source=x","extra":1}""")
        // Fields absent from the input, here the third, become null.
        assertEquals(ReferrerData(true, Time(1500, TimeUnit.MILLISECONDS), null, "utm_source=x"), data)
        // Writing leaves out the null field and the unknown extra key.
        assertEquals("""{"availability":true,"ibt":1500,"referrer":"utm_source=x"}""", adapter.toJson(data))
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"ibt":1500}""") }
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"availability":null}""") }
    }
}
