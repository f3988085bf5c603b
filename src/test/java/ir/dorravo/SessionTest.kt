/*
 * Session tests. Resuming activities starts a session, and after the timeout the end detector
 * sends one stop event with the activity flow and moves to the next session. A resume within the
 * timeout keeps the session. Finishing an activity that is not the last fails. An activity resumed
 * while the SDK thread is busy still enters the flow.
 */
package ir.dorravo

import ir.dorravo.host.A
import ir.dorravo.host.B
import ir.dorravo.host.SdkTest
import ir.dorravo.internal.MetrixInitializer
import ir.dorravo.internal.cpuThread
import ir.dorravo.session.SessionException
import androidx.work.WorkInfo
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.util.concurrent.CountDownLatch

class SessionTest : SdkTest() {
    /**
     * Done means the unique detector work exists and every run of it succeeded.
     */
    private fun detectorDone() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("metrix_session_end_detector")
        .get().let { it.isNotEmpty() && it.all { work -> work.state == WorkInfo.State.SUCCEEDED } }

    @Test
    fun aSessionStartsWithTheFirstActivityAndStopsAfterTheTimeout() {
        val firstId = Metrix.getSessionId()
        val a = resume(A::class.java)
        // The sleeps give each activity at least 20 ms of shown time, which the duration check
        // relies on.
        Thread.sleep(20)
        pause(a)
        val b = resume(B::class.java)
        Thread.sleep(20)
        pause(b)
        waitFor("the session stop") { received("SESSION_STOP").isNotEmpty() }

        val start = received("SESSION_START").single()
        assertEquals(listOf(0.0, firstId), listOf(start["sessionNum"], start["sessionId"]))
        val stop = received("SESSION_STOP").single()
        @Suppress("UNCHECKED_CAST")
        val flow = stop["flow"] as List<Map<String, Any?>>
        assertEquals(listOf("A", "B"), flow.map { it["name"] })
        assertTrue(flow.all { (it["duration"] as Double) >= 20 })
        // The stop event's duration equals the sum of its activities' durations.
        assertEquals(flow.sumOf { it["duration"] as Double }, stop["duration"])
        assertEquals(listOf(0.0, firstId), listOf(stop["sessionNum"], stop["sessionId"]))
        // The session number advances after the stop, and the session id changes with it.
        waitFor("the next session") { Metrix.getSessionNum() == 1 }
        assertNotEquals(firstId, Metrix.getSessionId())
    }

    @Test
    fun anActivityResumedWithinTheTimeoutKeepsTheSessionGoing() {
        val a = resume(A::class.java)
        pause(a)
        Thread.sleep(20)
        // A is resumed again before the timeout, so the detector finds a later start and keeps the
        // session.
        a.resume()
        awaitSdk()
        waitFor("the session end detector") { detectorDone() }
        assertTrue(received("SESSION_STOP").isEmpty())
        assertEquals(0, Metrix.getSessionNum())
    }

    @Test
    fun finishingAnActivityThatIsNotTheLastOneFails() {
        val flow = metrix.sessionProvider()
        // With no activity in the flow, any finish fails.
        flow.finishActivity("A").test().assertError(SessionException::class.java)
        resume(A::class.java)
        // Only the last activity, here A, may be finished.
        flow.finishActivity("B").test().assertError(SessionException::class.java)
    }

    @Test
    fun anActivityResumedBeforeTheSdkThreadIsFreeStillStartsTheSession() {
        awaitSdk()
        app.unregisterActivityLifecycleCallbacks(metrix.appLifecycleNotifier())
        val busy = CountDownLatch(1)
        // Holds the SDK's CPU thread until countDown, so the resume below happens before the SDK
        // can handle it.
        cpuThread { busy.await() }
        MetrixInitializer().initialize(app)
        Robolectric.buildActivity(A::class.java).setup()
        busy.countDown()
        awaitSdk()
        // A must still be in the flow once the thread is freed.
        assertEquals(listOf("A"), metrix.sessionProvider().sessionFlow.map { it.name })
    }
}
