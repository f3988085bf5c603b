/*
 * Gives device details: a lazily looked-up WifiManager, the advertising id with its limit-tracking
 * flag, and a root check.
 */
package app.device

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File

class DeviceInfoHelper(val context: Context, val telephonyManager: TelephonyManager?) {
    val wifiManager: Lazy<WifiManager?> = lazy {
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
    }

    /** Read off the main thread, as Play services requires; a device without them gives [AdvertisingInfo]. */
    val advertisingInfo: AdvertisingInfo by lazy {
        try {
            // blockingGet holds the first reader of advertisingInfo until the io-thread lookup
            // finishes. The lazy then caches that result, including the fallback after a failure.
            Single.fromCallable {
                AdvertisingIdClient.getAdvertisingIdInfo(context)
                    .let { AdvertisingInfo(it.id, it.isLimitAdTrackingEnabled) }
            }.subscribeOn(Schedulers.io()).blockingGet()
        } catch (e: Exception) {
            AdvertisingInfo()
        }
    }

    /**
     * A device counts as rooted when the build tags contain "test-keys" or any of the four su and
     * Superuser paths exists; a null TAGS counts as not tagged.
     */
    fun isRooted(): Boolean = Build.TAGS?.contains("test-keys") == true ||
        listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk").any { File(it).exists() }
}
