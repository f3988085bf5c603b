/*
 * Starts Metrix at app startup as an InitProvider: it builds and registers the Dagger component,
 * then marks the lifecycle as started and hands post initialization to cpuThread. Failures are
 * caught and logged instead of propagating to the host app.
 */
package ir.dorravo.internal

import android.app.Application
import android.content.Context
import android.util.Log
import app.metrix.core.MoshiConfig
import app.device.CrashHandler
import app.metrix.di.MetrixModule
import ir.dorravo.dagger.DaggerMetrixComponent
import ir.dorravo.dagger.MetrixComponent
import ir.dorravo.utils.InitProvider
import ir.dorravo.utils.log.LogLevel
import ir.dorravo.utils.log.LogcatLogHandler
import ir.dorravo.utils.log.Mlog

class MetrixInitializer : InitProvider() {
    /**
     * This is set by initializeComponents, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var metrix: MetrixComponent

    override fun initialize(context: Context) {
        try {
            Log.i("Metrix", "Starting Metrix initialization")
            initializeComponents(context)
            Mlog.debug("Initialization", "Metrix pre initialization complete")
            // This runs only after initializeComponents has returned, so anything reacting to the
            // started signal can already reach the registered component.
            metrix.metrixLifecycle().startedRelay.accept(true)
            Mlog.trace("Initialization", "Starting post initialization")
            cpuThread { postInitializationTask(this, context) }
        } catch (e: Exception) {
            Mlog.error("Initialization", e)
            // No need to log it twice
            if (Mlog.logHandlers.any { it is LogcatLogHandler })
                // Mlog.error has already reached logcat through that handler. If the failure came
                // before addHandler ran, Log.e below is the only record.
                return
            Log.e("Metrix", "Initializing Metrix failed", e)
        } catch (e: AssertionError) {
            Mlog.error("Initialization", e)
            // No need to log it twice
            if (Mlog.logHandlers.any { it is LogcatLogHandler })
                return
            Log.e("Metrix", "Initializing Metrix failed", e)
        }
    }

    fun initializeComponents(context: Context) {

        // Register CrashHandler as the JVM global Uncaught Exception Handler
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The handler that was installed before is given to CrashHandler rather than dropped.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(previousHandler))

        // Create dagger's instances
        val appContext = context.applicationContext
        metrix = DaggerMetrixComponent.builder()
            .metrixModule(MetrixModule(appContext))
            .build()

        Mlog.setAggregationScheduler(cpuThread())
        Mlog.addHandler(LogcatLogHandler("Metrix", LogLevel.INFO, exceptionOnAssert = false, exceptionOnError = false))
        // The global filter lets TRACE through, while the logcat handler was built with INFO.
        Mlog.setLevelFilter(LogLevel.TRACE)

        // Initialize AppManifest
        metrix.appManifest().load()

        // Enhance Moshi
        metrix.metrixMoshi().enhance(MoshiConfig.enhancer)

        // This throws ClassCastException if the application context is not an Application, and
        // initialize catches and logs it.
        val application = context.applicationContext as Application

        // Register ActivityLifecycleReceiver
        application.registerActivityLifecycleCallbacks(metrix.appLifecycleNotifier())

        // Registration comes last. Until this point, MetrixInternals.metrixOrNull returns null.
        MetrixInternals.registerComponent(metrix)
    }

}
