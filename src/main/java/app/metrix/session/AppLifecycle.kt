package app.metrix.session

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable

/**
 * The names of the activities as they are resumed and paused. A late subscriber gets the last of
 * each first: the app's first activity may resume before the SDK's thread subscribes.
 */
class AppLifecycleListener {
    private val resumedRelay = BehaviorRelay.create<String>()
    private val pausedRelay = BehaviorRelay.create<String>()

    fun resumed(): Observable<String> = resumedRelay

    fun paused(): Observable<String> = pausedRelay

    fun activityResumed(name: String) = resumedRelay.accept(name)

    fun activityPaused(name: String) = pausedRelay.accept(name)
}

/** Registered with the application: feeds [AppLifecycleListener]. */
class AppLifecycleNotifier(private val listener: AppLifecycleListener) : Application.ActivityLifecycleCallbacks {
    override fun onActivityResumed(activity: Activity) = listener.activityResumed(activity.javaClass.simpleName)

    override fun onActivityPaused(activity: Activity) = listener.activityPaused(activity.javaClass.simpleName)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
