/*
 * Checks that the SDK's crash handler logs an uncaught exception under the Crash tag, and only
 * then passes it to the handler installed before the SDK.
 */
package ir.dorravo

import ir.dorravo.host.SdkTest
import ir.dorravo.internal.MetrixInitializer
import ir.dorravo.utils.log.Mlog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class CrashTest : SdkTest() {
    @Test
    fun anUncaughtExceptionIsReportedThenHandedToThePreviousHandler() {
        val reported = LinkedBlockingQueue<String>()
        val handled = LinkedBlockingQueue<Pair<Throwable, Boolean>>()
        Mlog.addHandler { _, tag, message, throwable, _ -> if (tag == "Crash") reported.add("$message: ${throwable?.message}") }
        val hostHandler = Thread.getDefaultUncaughtExceptionHandler()
        try {
            // This handler records the throwable together with whether the Crash line had already
            // been logged when it ran.
            Thread.setDefaultUncaughtExceptionHandler { _, throwable -> handled.add(throwable to reported.isNotEmpty()) }
            // Initializing after setting the handler lets the SDK take it as the previous handler.
            MetrixInitializer().initialize(app)
            Thread { throw IllegalStateException("boom") }.apply { start() }.join()
            val (throwable, reportWritten) = handled.poll(5, TimeUnit.SECONDS)!!
            assertEquals("boom", throwable.message)
            assertTrue("the report is written before the previous handler runs", reportWritten)
            assertEquals("Uncaught exception: boom", reported.poll(5, TimeUnit.SECONDS))
        } finally {
            // Restores the runner's handler so later tests are unaffected.
            Thread.setDefaultUncaughtExceptionHandler(hostHandler)
        }
    }
}
