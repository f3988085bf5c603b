package app.metrix.crash

import android.content.Context
import app.metrix.config.ConfigManager
import ir.dorravo.utils.log.Mlog

class CrashReporter(context: Context, configManager: ConfigManager) {
    fun report(throwable: Throwable) {
        Mlog.error("Crash", "Uncaught exception", throwable)
    }
}
