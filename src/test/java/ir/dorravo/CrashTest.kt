package ir.dorravo

import ir.dorravo.host.SdkTest
import ir.dorravo.internal.MetrixInitializer
import ir.dorravo.utils.log.Mlog
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class CrashTest : SdkTest() {
    @Test
    fun anUncaughtExceptionIsReportedThenHandedToThePreviousHandler() {
        val reported = LinkedBlockingQueue<String>()
        val handled = LinkedBlockingQueue<Throwable>()
        Mlog.addHandler { _, tag, message, throwable, _ -> if (tag == "Crash") reported.add("$message: ${throwable?.message}") }
        val hostHandler = Thread.getDefaultUncaughtExceptionHandler()
        try {
            Thread.setDefaultUncaughtExceptionHandler { _, throwable -> handled.add(throwable) }
            MetrixInitializer().initialize(app)
            Thread { throw IllegalStateException("boom") }.apply { start() }.join()
            assertEquals("boom", handled.poll(5, TimeUnit.SECONDS)?.message)
            assertEquals("Uncaught exception: boom", reported.poll(5, TimeUnit.SECONDS))
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(hostHandler)
        }
    }
}
