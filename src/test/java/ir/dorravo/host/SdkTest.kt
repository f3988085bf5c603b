package ir.dorravo.host

import android.app.Activity
import android.os.Looper
import androidx.work.WorkManager
import ir.dorravo.dagger.MetrixComponent
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.cpuThread
import io.reactivex.rxjava3.core.Completable
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import java.time.Duration

class A : Activity()
class B : Activity()

/**
 * A test of the SDK in its host: Robolectric creates the example app (its provider starts the SDK)
 * with the server stand-in up at the manifest's metrix_serverUrl.
 */
@RunWith(RobolectricTestRunner::class)
abstract class SdkTest {
    val server get() = sharedServer
    val app get() = RuntimeEnvironment.getApplication()
    val metrix: MetrixComponent get() = MetrixInternals.metrixComponent

    @Before
    fun resetServer() {
        server.apps[APP_ID] = ""
        server.parcels.clear()
        server.start()
    }

    /** Waits until [condition] holds, running the main looper and moving Robolectric's clock on. */
    fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "Timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /** Waits until the SDK's own thread has done all it was handed (config fetched, where it is up). */
    fun awaitSdk() {
        metrix.metrixLifecycle().waitForReady().blockingAwait()
        Completable.complete().observeOn(cpuThread()).blockingAwait()
    }

    fun resume(activity: Class<out Activity>): ActivityController<out Activity> =
        Robolectric.buildActivity(activity).setup().also { awaitSdk() }

    fun pause(controller: ActivityController<out Activity>) {
        controller.pause()
        awaitSdk()
    }

    fun waitForSendAttempts(count: Int) = waitFor("send attempt $count") {
        WorkManager.getInstance(app).getWorkInfosForUniqueWork("metrix_events_poster").get()
            .any { it.runAttemptCount >= count }
    }

    /** The events the server received, of one type. */
    fun received(type: String) = server.events().filter { it["type"] == type }

    companion object {
        const val APP_ID = "example-app"
        private val sharedServer by lazy {
            StubServer(8765).apply {
                config = mapOf("sessionTimeout" to 2000, "eventsPostThrottleTime" to 1000)
                apps[APP_ID] = ""
            }
        }

        @JvmStatic
        @BeforeClass
        fun startServer() {
            sharedServer.start()
        }
    }
}
