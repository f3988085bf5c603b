package ir.dorravo.messaging.stamp

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

enum class ParcelStampType { APP_INFO_STAMP, DEVICE_INFO_STAMP, CONNECTION_INFO_STAMP, ACQUISITION_INFO_STAMP }

/** What a parcel tells of the app and the device, besides its events. */
abstract class ParcelStamp {
    abstract val stampType: ParcelStampType

    abstract fun getData(): Map<String, Any?>

    abstract fun writeJson(moshi: Moshi, writer: JsonWriter)
}
