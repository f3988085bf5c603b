/*
 * On each accepted value, schedules a one-time session-end detector job that runs after the
 * configured session timeout.
 */
package app.metrix.session

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import io.reactivex.rxjava3.functions.Consumer
import ir.dorravo.session.SessionEndDetectorTask
import java.util.concurrent.TimeUnit

internal class SessionEndScheduler(
    val flow: SessionFlow
) : Consumer<Boolean> {
    override fun accept(firstActivity: Boolean) {
        OneTimeWorkRequest.Builder(SessionEndDetectorTask::class.java)
            .addTag("metrix_session_end_detector")
            .addTag("metrix")
            .addTag("SessionNumber: ${flow.sessionIdProvider.sessionNumber()}")
            .setInitialDelay(
                flow.metrixConfig.config().sessionTimeout.toMillis(),
                TimeUnit.MILLISECONDS
            )
            .build().also {
                // Unique work with REPLACE cancels any pending detector, so each call restarts the
                // timeout countdown; for example, a 30 s timeout now counts from this call.
                WorkManager.getInstance(flow.context)
                    .beginUniqueWork("metrix_session_end_detector", ExistingWorkPolicy.REPLACE, it).enqueue()
            }
    }
}
