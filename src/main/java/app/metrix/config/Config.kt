/*
 * MetrixLifecycle holds two boolean relays, one for started and one for config fetched, and
 * waitForReady completes when both are true. ConfigManager fetches SDKConfig on the io scheduler
 * and stores it as JSON under "sdk_config". It marks the config relay done whether or not the
 * fetch worked.
 */
package app.metrix.config

import android.content.Context
import app.device.CoreContext
import app.device.StoreDbHelper
import app.metrix.network.NetworkCourier
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import ir.dorravo.utils.Time
import ir.dorravo.utils.rx.subscribeBy
import java.util.concurrent.TimeUnit

class MetrixLifecycle(val context: Context) {
    /**
     * A BehaviorRelay replays its latest value, so a waitForReady subscribed after both flags are
     * true completes at once.
     */
    val startedRelay: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    val configRelay: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)

    /** Completes once the SDK has started and its config was fetched (or the fetch failed). */
    fun waitForReady(): Completable = Observable
        .combineLatest(startedRelay, configRelay) { started, config -> started && config }
        .filter { it }.firstOrError().ignoreElement()
}

/**
 * The defaults of 30 seconds each apply whenever no config has been stored.
 */
data class SDKConfig(
    val sessionTimeout: Time = Time(30, TimeUnit.SECONDS),
    val eventsPostThrottleTime: Time = Time(30, TimeUnit.SECONDS)
)

class ConfigManager(
    private val lifecycle: MetrixLifecycle,
    private val networkCourier: NetworkCourier,
    private val coreContext: CoreContext
) {
    private var storedConfig: SDKConfig? by coreContext.storedValue("sdk_config", null, SDKConfig::class.java)

    /** The config last fetched, else the defaults. */
    fun config(): SDKConfig = storedConfig ?: SDKConfig()

    /**
     * doFinally runs after the success handler, so storedConfig is written before the relay lets
     * waiters proceed. A failed fetch keeps the last stored config.
     */
    fun update() {
        Single.fromCallable {
            coreContext.moshi.adapter(SDKConfig::class.java).fromJson(networkCourier.request("GET", "/config"))!!
        }.subscribeOn(Schedulers.io())
            .doFinally { lifecycle.configRelay.accept(true) }
            .subscribeBy { storedConfig = it }
    }
}

/** Reads what an earlier version of the SDK kept in its key/value database. */
class LegacySupport(private val storeDbHelper: StoreDbHelper) {
    fun userId() = storeDbHelper.getValue("store", "user_id") as String?

    fun sessionNumber() = (storeDbHelper.getValue("session", "session_number") as Long?)?.toInt()
}

class TimeProvider(coreContext: CoreContext) {
    fun now() = Time(System.currentTimeMillis(), TimeUnit.MILLISECONDS)
}
