package ir.dorravo

import com.squareup.moshi.JsonClass
import ir.dorravo.utils.Time

/** Read and written by [ReferrerDataJsonAdapter], which Moshi finds through [JsonClass]. */
@JsonClass(generateAdapter = true)
data class ReferrerData(
    val availability: Boolean,
    val installBeginTime: Time? = null,
    val referralTime: Time? = null,
    val referrer: String? = null
)
