/*
 * SDK logging. Calls at or above a global level filter build a data map and hand the line, through
 * the aggregation scheduler, to every registered handler. LogcatLogHandler is one such handler and
 * applies its own second level check. Handlers live in a copy-on-write list, so adding or removing
 * one while lines are delivered does not disturb iteration. The scheduler defaults to trampoline,
 * which delivers on the calling thread.
 */
package ir.dorravo.utils.log

import android.util.Log
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList

enum class LogLevel { TRACE, DEBUG, INFO, WARN, ERROR }

fun interface LogHandler {
    fun onLog(level: LogLevel, tag: String, message: String?, throwable: Throwable?, data: Map<String, Any?>)
}

/** Writes the log lines of [level] and above to Android's log. */
class LogcatLogHandler(
    private val tag: String,
    private val level: LogLevel,
    exceptionOnAssert: Boolean,
    exceptionOnError: Boolean
) : LogHandler {
    override fun onLog(level: LogLevel, tag: String, message: String?, throwable: Throwable?, data: Map<String, Any?>) {
        // A line must pass both Mlog's levelFilter and this handler's level; with INFO here, DEBUG
        // lines are dropped even when Mlog lets them through.
        if (level < this.level) return
        // The handler's own tag becomes the logcat tag, and the call's tag goes into the text.
        // Example: tag Crash, message x and data {a=1} give "[Crash] x {a=1}".
        val text = "[$tag] ${message.orEmpty()}" + if (data.isEmpty()) "" else " $data"
        when (level) {
            LogLevel.TRACE -> Log.v(this.tag, text, throwable)
            LogLevel.DEBUG -> Log.d(this.tag, text, throwable)
            LogLevel.INFO -> Log.i(this.tag, text, throwable)
            LogLevel.WARN -> Log.w(this.tag, text, throwable)
            LogLevel.ERROR -> Log.e(this.tag, text, throwable)
        }
    }
}

/** The SDK's log: each line at or above the level filter goes to every handler, on the aggregation scheduler. */
object Mlog {
    val logHandlers: MutableList<LogHandler> = CopyOnWriteArrayList()
    /**
     * Defaults to INFO, so trace and debug calls are dropped until the filter is lowered.
     */
    private var levelFilter = LogLevel.INFO
    private var scheduler: Scheduler = Schedulers.trampoline()

    fun addHandler(handler: LogHandler) {
        logHandlers.add(handler)
    }

    fun setLevelFilter(level: LogLevel) {
        levelFilter = level
    }

    fun setAggregationScheduler(scheduler: Scheduler) {
        this.scheduler = scheduler
    }

    fun trace(tag: String, message: String, vararg data: Pair<String, Any?>) = log(LogLevel.TRACE, tag, message, null, data)
    fun debug(tag: String, message: String, vararg data: Pair<String, Any?>) = log(LogLevel.DEBUG, tag, message, null, data)
    fun info(tag: String, message: String, vararg data: Pair<String, Any?>) = log(LogLevel.INFO, tag, message, null, data)
    fun warn(tag: String, message: String, vararg data: Pair<String, Any?>) = log(LogLevel.WARN, tag, message, null, data)
    fun error(tag: String, message: String, vararg data: Pair<String, Any?>) = log(LogLevel.ERROR, tag, message, null, data)
    /**
     * The throwable's message, which may be null, becomes the line's message.
     */
    fun error(tag: String, throwable: Throwable) = log(LogLevel.ERROR, tag, throwable.message, throwable, emptyArray())
    fun error(tag: String, message: String, throwable: Throwable) = log(LogLevel.ERROR, tag, message, throwable, emptyArray())

    private fun log(level: LogLevel, tag: String, message: String?, throwable: Throwable?, data: Array<out Pair<String, Any?>>) {
        if (level < levelFilter) return
        val map = data.toMap()
        // The map is built on the caller's thread. With a scheduler other than trampoline,
        // handlers run later and may run on another thread.
        scheduler.scheduleDirect { logHandlers.forEach { it.onLog(level, tag, message, throwable, map) } }
    }
}
