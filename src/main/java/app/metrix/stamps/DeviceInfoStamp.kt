/*
 * Collects device, OS, identifier and screen details into one flat map for the device-info stamp.
 * getData takes its context, telephony, advertising and Wi-Fi sources from the deviceInfoHelper of
 * the shared MetrixInternals component. Each risky lookup is wrapped so that a missing permission,
 * an absent provider or a thrown error gives null for that key only, and the rest of the map is
 * still built. Most string values pass through MetrixUtils.nullIfEmpty before being stored.
 */
package app.metrix.stamps

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.provider.Settings
import app.device.ScreenInfo
import app.metrix.MetrixUtils
import ir.dorravo.dagger.MetrixComponent
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.messaging.stamp.ParcelStampType
import java.util.Locale

class DeviceInfoStamp : BaseStamp() {
    override val stampType = ParcelStampType.DEVICE_INFO_STAMP

    lateinit var metrixComponent: MetrixComponent


    @SuppressLint("HardwareIds")
    override fun getData(): Map<String, Any?> {
        // metrixComponent is reassigned on every call. Because it is lateinit, reading it before
        // the first getData call throws.
        metrixComponent = MetrixInternals.metrixComponent
        val deviceInfoHelper = metrixComponent.deviceInfoHelper()
        val resources = deviceInfoHelper.context.resources
        val dm = resources.displayMetrics

        return mapOf(
            "os" to "android",
            "osVersionName" to MetrixUtils.nullIfEmpty(Build.VERSION.RELEASE),
            "osVersion" to Build.VERSION.SDK_INT,
            "deviceLang" to MetrixUtils.nullIfEmpty(
                Locale.getDefault().displayLanguage
            ),
            "imei" to try {
                // The device id is read only when READ_PHONE_STATE is granted. Without that
                // permission, or if the telephony call throws, the key is null.
                if (deviceInfoHelper.context.checkCallingOrSelfPermission(
                        Manifest.permission.READ_PHONE_STATE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    deviceInfoHelper.telephonyManager?.deviceId
                } else null
            } catch (err: Throwable) {
                null
            },
            "androidId" to MetrixUtils.nullIfEmpty(
                Settings.Secure.getString(
                    deviceInfoHelper.context.contentResolver, Settings.Secure.ANDROID_ID
                )
            ),
            "androidAdId" to deviceInfoHelper.advertisingInfo.advertisingId,
            "limitAdEnabled" to deviceInfoHelper.advertisingInfo.isLimitAdTrackingEnabled,
            "facebookAttributionId" to try {
                // Queries an external content provider for a single aid column. A null cursor or
                // an empty result gives null.
                val uri =
                    Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider")
                val cursor = deviceInfoHelper.context.contentResolver.query(
                    uri,
                    arrayOf("aid"),
                    null,
                    null,
                    null
                )
                if (cursor != null) {
                    // The cursor is closed on both the found and the empty branch before the value
                    // is returned.
                    if (cursor.moveToFirst()) {
                        val columnIndex = cursor.getColumnIndex("aid")
                        val attributionId = cursor.getString(columnIndex)
                        cursor.close()
                        MetrixUtils.nullIfEmpty(attributionId)
                    } else {
                        cursor.close()
                        null
                    }
                } else {
                    null
                }
            } catch (err: Throwable) {
                null
            },
            "amazonAdvertisingId" to if ("Amazon" == Build.MANUFACTURER) {
                // The two manufacturer-specific keys are read only when Build.MANUFACTURER equals
                // that exact, case-sensitive string. On every other device both are null.
                MetrixUtils.nullIfEmpty(
                    Settings.Secure.getString(
                        deviceInfoHelper.context.contentResolver,
                        "advertising_id"
                    )
                )
            } else null,
            "amazonLimit" to if ("Amazon" == Build.MANUFACTURER) {
                // getInt returns the default 2 when the setting is absent, so 2 here marks a
                // missing value.
                Settings.Secure.getInt(
                    deviceInfoHelper.context.contentResolver,
                    "limit_ad_tracking", 2
                )
            } else null,
            "model" to MetrixUtils.nullIfEmpty(Build.MODEL),
            "brand" to MetrixUtils.nullIfEmpty(Build.BRAND),
            "manufacturer" to MetrixUtils.nullIfEmpty(Build.MANUFACTURER),
            "board" to MetrixUtils.nullIfEmpty(Build.BOARD),
            "product" to MetrixUtils.nullIfEmpty(Build.PRODUCT),
            "designName" to MetrixUtils.nullIfEmpty(Build.DEVICE),
            "displayName" to MetrixUtils.nullIfEmpty(Build.DISPLAY),
            "bootloaderVersion" to MetrixUtils.nullIfEmpty(Build.BOOTLOADER),
            "cpuAbi" to run {
                // SUPPORTED_ABIS and CPU_ABI are read by reflection. A missing field, or a value
                // of the wrong type that fails the cast, ends in the catch and yields null.
                val androidBuildClass = "android.os.Build"
                val abis = try {
                    MetrixUtils.getStaticField(
                        androidBuildClass,
                        "SUPPORTED_ABIS"
                    ) as Array<String?>
                } catch (ignore: Throwable) {
                    null
                }
                // The first entry of SUPPORTED_ABIS is used; for example, an array starting with
                // arm64-v8a gives arm64-v8a. A null or empty array falls back to CPU_ABI.
                if (!abis.isNullOrEmpty()) {
                    MetrixUtils.nullIfEmpty(abis[0])
                } else {
                    // Older devices only expose the single CPU_ABI field
                    MetrixUtils.nullIfEmpty(
                        try {
                            MetrixUtils.getStaticField(
                                androidBuildClass,
                                "CPU_ABI"
                            ) as String?
                        } catch (ignore: Throwable) {
                            null
                        }
                    )
                }
            },
            "macAddress" to try {
                // The MAC address is read only when ACCESS_WIFI_STATE is granted, and any throw
                // during the lookup gives null.
                if (deviceInfoHelper.context.checkCallingOrSelfPermission(
                        Manifest.permission.ACCESS_WIFI_STATE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    MetrixUtils.nullIfEmpty(
                        deviceInfoHelper.wifiManager.value?.connectionInfo?.macAddress
                    )
                } else null
            } catch (err: Throwable) {
                null
            },
            "rooted" to deviceInfoHelper.isRooted(),
            "screen" to ScreenInfo(
                layoutSize = when (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) {
                    // The size bits of screenLayout are mapped to 1 (small) through 4 (xlarge);
                    // for example, a large screen maps to 3. Undefined or other sizes give null.
                    Configuration.SCREENLAYOUT_SIZE_SMALL -> 1
                    Configuration.SCREENLAYOUT_SIZE_NORMAL -> 2
                    Configuration.SCREENLAYOUT_SIZE_LARGE -> 3
                    Configuration.SCREENLAYOUT_SIZE_XLARGE -> 4
                    else -> null
                },
                width = dm.widthPixels,
                height = dm.heightPixels,
                density = try {
                    dm.densityDpi
                } catch (err: Throwable) {
                    null
                },
                orientation = try {
                    // Portrait and landscape map to their names. Any other orientation value
                    // reports unknown, and a thrown error gives null.
                    when (deviceInfoHelper.context.resources.configuration.orientation) {
                        Configuration.ORIENTATION_PORTRAIT -> "portrait"
                        Configuration.ORIENTATION_LANDSCAPE -> "landscape"
                        else -> "unknown"
                    }
                } catch (err: Throwable) {
                    null
                },
                screenFormat = when (resources.configuration.screenLayout and (Configuration.SCREENLAYOUT_LONG_MASK)) {
                    Configuration.SCREENLAYOUT_LONG_YES -> "long"
                    Configuration.SCREENLAYOUT_LONG_NO -> "normal"
                    else -> null
                }
            ).toMap()
        )
    }
}
