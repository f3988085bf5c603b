package app.metrix.crash

import android.content.Context
import app.metrix.config.ConfigManager
import ir.dorravo.utils.log.LogLevel
import ir.dorravo.utils.log.Mlog

class CrashReporter(context: Context, configManager: ConfigManager) {
    fun report(throwable: Throwable) {
        // Written now, on the crashing thread: the previous handler may end the process next.
        Mlog.logHandlers.forEach { it.onLog(LogLevel.ERROR, "Crash", "Uncaught exception", throwable, emptyMap()) }
    }
}
