/*
 * Wires the SDK after setup: refreshes config, turns activity resumes into session starts and
 * pauses into a session-end signal, then starts attribution.
 */
package ir.dorravo.internal

import android.content.Context
import app.metrix.AttributionManager
import app.metrix.session.SessionEndScheduler
import app.metrix.session.SessionStartTask
import app.metrix.session.TruePredicate
import ir.dorravo.utils.log.Mlog
import ir.dorravo.utils.rx.justDo

/**
 * Runs on [cpuThread] once the component is registered: fetches the config, tracks sessions,
 * starts attribution and, in the first session, fetches the deferred deeplink once attributed.
 */
fun postInitializationTask(initializer: MetrixInitializer, context: Context) {
    val metrix = initializer.metrix
    metrix.metrixConfigManager().update()

    val flow = metrix.sessionProvider()
    val logError = { error: Throwable -> Mlog.error("Session", error) }
    // observeOn(cpuThread()) puts session handling on the single SDK thread, so starts and pauses
    // are handled one at a time in arrival order.
    flow.appLifecycleListener.resumed().observeOn(cpuThread())
        .subscribe({ SessionStartTask(flow, it).call() }, logError)
    flow.appLifecycleListener.paused().observeOn(cpuThread())
        .subscribe({ name ->
            flow.finishActivity(name).justDo {
                // The pause time is set before the relay emits true, so SessionEndScheduler reads
                // this pause's time.
                flow.activityPauseTime = flow.timeProvider.now()
                flow.sessionRelay.accept(true)
            }
        }, logError)
    flow.sessionRelay.filter(TruePredicate).subscribe(SessionEndScheduler(flow), logError)

    val attributionManager = metrix.attributionManager()
    // The deeplink listener is only added in session 0, and it is added before start() is called.
    if (metrix.sessionIdProvider().sessionNumber() == 0) {
        attributionManager.addListener {
            if (it.attributionStatus == AttributionManager.ATTRIBUTED) metrix.deeplinkLauncher().fetchDeferredDeeplink()
        }
    }
    attributionManager.start()
    Mlog.debug("Initialization", "Metrix post initialization complete")
}
