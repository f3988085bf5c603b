/*
 * Keeps the persisted list of activities visited in the current session, along with stored flags
 * and timing. addActivity appends an entry, and finishActivity adds elapsed time to the last
 * entry. Both rely on callers such as the session start task to keep the last entry in step with
 * the activity being shown.
 */
package app.metrix.session

import android.content.Context
import app.metrix.config.ConfigManager
import app.metrix.config.MetrixLifecycle
import app.metrix.config.TimeProvider
import app.device.CoreContext
import app.metrix.event.EventCourier
import app.metrix.event.EventStoreQueue
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import ir.dorravo.session.SessionActivity
import ir.dorravo.session.SessionException
import ir.dorravo.utils.Time
import ir.dorravo.utils.log.Mlog
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SessionFlow @Inject constructor(
    val timeProvider: TimeProvider,
    val eventCourier: EventCourier,
    val metrixConfig: ConfigManager,
    val metrixLifecycle: MetrixLifecycle,
    val appLifecycleListener: AppLifecycleListener,
    val sessionIdProvider: SessionIdProvider,
    postOffice: EventStoreQueue,
    val context: Context,
    val lastSessionHolder: LastSessionHolder,
    metrixStorage: CoreContext
) {
    /**
     * In-place edits to entries are followed by save() to persist them.
     */
    val sessionFlow = metrixStorage.storedList("user_session_flow", SessionActivity::class.java)
    /**
     * Persisted, and stays true until the first session start event is queued.
     */
    var firstSession by metrixStorage.storedValue("is_first_session", true)
    /**
     * Replays the latest boolean to each new subscriber.
     */
    val sessionRelay = BehaviorRelay.create<Boolean>()
    /**
     * Persisted, and defaults to zero milliseconds.
     */
    var activityPauseTime by metrixStorage.storedValue(
        "activity_pause_time",
        Time(0, TimeUnit.MILLISECONDS),
        Time::class.java
    )

    companion object {
        @JvmStatic
        fun addActivity(flow: SessionFlow, activityName: String) {
            // The new entry gets two fresh timeProvider readings and a zero duration.
            flow.sessionFlow.add(
                SessionActivity(
                    activityName,
                    flow.timeProvider.now(),
                    flow.timeProvider.now(),
                    0L
                )
            )
            Mlog.trace("Session", "Added a new activity to session",
                "Session" to flow.sessionFlow
            )
        }
    }

    /**
     * Both checks run when this method is called, but the duration update runs only on
     * subscription.
     */
    fun finishActivity(activityName: String): Completable {
        return when (sessionFlow.isEmpty()) {
            true -> Completable.error(
                SessionException(
                    "SessionFlow is empty",
                    "Activity Name" to activityName
                )
            )
            else -> when (sessionFlow.last().name) {
                activityName -> Completable.fromCallable {
                    // Adds the time since the last recorded end; for example, an end of 10000 ms
                    // and a current time of 13500 ms add 3500.
                    sessionFlow.last().duration +=
                        timeProvider.now().minus(sessionFlow.last().endTime).toMillis()
                    sessionFlow.save()
                }
                else -> Completable.error(
                    SessionException(
                        "Wrong value as last seen activity in sessionFlow",
                        "Expected Last Seen Activity" to activityName,
                        "Last Activity In Session" to sessionFlow.last().name
                    )
                )
            }
        }
    }
}
