package ir.dorravo.internal

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import ir.dorravo.utils.log.Mlog
import java.util.concurrent.Executors

/** The one thread on which the SDK's own work runs, in the order it was handed in. */
private val cpuScheduler: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor { task ->
    Thread(task, "metrix-cpu").apply { isDaemon = true }
})

fun cpuThread(): Scheduler = cpuScheduler

fun cpuThread(task: () -> Unit) {
    cpuScheduler.scheduleDirect {
        try {
            task()
        } catch (t: Throwable) {
            Mlog.error("Metrix", t)
        }
    }
}
