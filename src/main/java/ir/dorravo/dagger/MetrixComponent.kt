/*
 * Declares the Dagger graph built from MetrixModule: MetrixInitializer builds the generated
 * DaggerMetrixComponent with the application context and stores it in MetrixInternals, and other
 * code then reads each service through the provision methods here. The two inject methods fill the
 * @Inject members of task objects that are created outside the graph, so they can only run after
 * the component exists.
 */
package ir.dorravo.dagger

import android.content.Context
import app.device.AppInfoReader
import app.device.DeviceInfoHelper
import app.device.GeoUtils
import app.device.NetworkInfoHelper
import app.device.TelephonyHolder
import app.metrix.AppManifest
import app.metrix.AttributesHolder
import app.metrix.AttributionManager
import app.metrix.AuthenticationHelper
import app.metrix.DeeplinkLauncher
import app.metrix.ReferrerManager
import app.metrix.UserIdHolder
import app.metrix.config.ConfigManager
import app.metrix.config.LegacySupport
import app.metrix.config.MetrixLifecycle
import app.metrix.config.TimeProvider
import app.metrix.crash.CrashReporter
import app.metrix.di.MetrixModule
import app.metrix.event.EventCourier
import app.metrix.event.EventStore
import app.metrix.event.ParcelStamper
import app.metrix.network.NetworkCourier
import app.metrix.session.AppLifecycleNotifier
import app.metrix.session.SessionFlow
import app.metrix.session.SessionIdProvider
import dagger.Component
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.messaging.EventsPosterTask
import ir.dorravo.session.SessionEndDetectorTask

@Component(modules = [MetrixModule::class])
interface MetrixComponent {

    /**
     * Exposed functions
     */
    fun context(): Context
    fun metrixLifecycle(): MetrixLifecycle
    fun appManifest(): AppManifest
    fun metrixMoshi(): MetrixMoshi
    fun referrerManager(): ReferrerManager
    fun userIdHolder(): UserIdHolder
    fun metrixConfigManager(): ConfigManager
    fun attributionManager(): AttributionManager
    fun applicationInfoHelper(): AppInfoReader
    fun networkInfoHelper(): NetworkInfoHelper
    fun deviceInfoHelper(): DeviceInfoHelper
    fun geoUtils(): GeoUtils
    fun simInfoHelper(): TelephonyHolder
    fun parcelStamper(): ParcelStamper
    fun networkCourier(): NetworkCourier
    fun authenticationHelper(): AuthenticationHelper
    fun eventCourier(): EventCourier
    fun sessionProvider(): SessionFlow
    fun sessionIdProvider(): SessionIdProvider
    fun appLifecycleNotifier(): AppLifecycleNotifier
    fun attributesHolder(): AttributesHolder
    fun timeProvider(): TimeProvider
    fun eventStore(): EventStore
    fun crashReporter(): CrashReporter
    fun deeplinkLauncher(): DeeplinkLauncher
    fun legacySupport(): LegacySupport

    /**
     * Injections
     * "inject" functions allow members injection into these classes.
     */
    fun inject(sessionEndDetectorTask: SessionEndDetectorTask)
    /**
     * Members injection only sets fields on an instance the caller already holds, so each task
     * must call its inject overload before it touches those fields.
     */
    fun inject(eventsPosterTask: EventsPosterTask)


}
