package ir.dorravo.host

import android.os.Looper
import androidx.startup.AppInitializer
import androidx.work.impl.WorkManagerImpl
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Process-wide singletons of androidx.startup and WorkManager survive from one Robolectric test
 * to the next (one sandbox class loader for all of them), where a real app gets a new process.
 * Without [endProcess], the second test's InitializationProvider finds WorkManagerInitializer
 * already done in the old AppInitializer, and WorkManager.getInstance() returns the first
 * test's instance, bound to the first test's Application, database and threads.
 */
object AndroidxProcessState {
    /** Lets the current WorkManager finish its queued bookkeeping, stops it and forgets it. */
    @JvmStatic
    fun endProcess() {
        @Suppress("DEPRECATION")
        WorkManagerImpl.getInstance()?.let { wm ->
            // Running workers finish first, and their completion callbacks (posted to the main
            // thread) run while WorkManager's own executors still take work. Once shut down, an
            // executor drops what is handed to it later (a late callback run by the next test's
            // main looper) without throwing, as in a real process that has ended.
            (wm.configuration.executor as? ExecutorService)?.end()
            shadowOf(Looper.getMainLooper()).idle()
            val drained = CountDownLatch(1)
            wm.workTaskExecutor.serialTaskExecutor.execute { drained.countDown() }
            drained.await(5, TimeUnit.SECONDS)
            // What work-testing's closeWorkDatabase() does: cancel WorkManager's coroutine scope
            // (its Room flow collectors keep feeding the task executor), then close the database.
            wm.closeDatabase()
            (wm.configuration.taskExecutor as? ExecutorService)?.end()
        }
        setStatic(WorkManagerImpl::class.java, "sDelegatedInstance", null)
        setStatic(WorkManagerImpl::class.java, "sDefaultInstance", null)
        setStatic(AppInitializer::class.java, "sInstance", null)
    }

    /** Shuts the executor down; what is handed to it afterwards is dropped, not thrown back. */
    private fun ExecutorService.end() {
        (this as? ThreadPoolExecutor)?.rejectedExecutionHandler = ThreadPoolExecutor.DiscardPolicy()
        shutdown()
        awaitTermination(5, TimeUnit.SECONDS)
    }

    private fun setStatic(cls: Class<*>, field: String, value: Any?) {
        cls.getDeclaredField(field).apply { isAccessible = true }.set(null, value)
    }
}
