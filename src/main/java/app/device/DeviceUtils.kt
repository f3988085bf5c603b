package app.device

import android.content.Context
import android.content.pm.PackageManager
import ir.dorravo.internal.MetrixInternals
import java.security.SecureRandom

object IdGenerator {
    private const val CHARACTERS = "abcdefghijklmnopqrstuvwxyz0123456789"
    private val random = SecureRandom()

    fun generateId(length: Int): String =
        (1..length).map { CHARACTERS[random.nextInt(CHARACTERS.length)] }.joinToString("")
}

object PermissionHelper {
    fun hasPermissions(context: Context, vararg permissions: String) = permissions.all {
        context.checkCallingOrSelfPermission(it) == PackageManager.PERMISSION_GRANTED
    }
}

/** Reports an uncaught exception through the SDK, then hands it to the handler it replaced. */
class CrashHandler(private val previous: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            MetrixInternals.metrixOrNull?.crashReporter()?.report(throwable)
        } finally {
            previous?.uncaughtException(thread, throwable)
        }
    }
}

/** Holds the context for location work, like [TelephonyHolder]. */
class GeoUtils(val context: Context)
