/*
 * Converts ReferrerData to and from a JSON object whose keys are availability, ibt, referralTime
 * and referrer. fromJson reads the keys in any order and records which nullable ones appeared.
 * Keys that are absent keep the defaults of ReferrerData(availability), while keys given as an
 * explicit null replace those defaults. availability must be present and non-null. toJson always
 * writes all four keys, nulls included.
 */
package ir.dorravo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.utils.Time

class ReferrerDataJsonAdapter(moshi: Moshi) : JsonAdapter<ReferrerData>() {
    /**
     * selectName returns a key's index in this list, so the order must match when-branches 0 to 3;
     * "ibt" is the JSON key for installBeginTime.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "availability", "ibt", "referralTime", "referrer"
    )
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "availability")
    private val nullableTimeAdapter: JsonAdapter<Time?> =
        moshi.adapter(Time::class.java, emptySet(), "installBeginTime")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "referrer")

    override fun fromJson(reader: JsonReader): ReferrerData? {
        var availability: Boolean? = null
        var installBeginTime: Time? = null
        // Each Set flag separates a key present with a null value from a key that is missing
        // entirely.
        var installBeginTimeSet = false
        var referralTime: Time? = null
        var referralTimeSet = false
        var referrer: String? = null
        var referrerSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for availability throws here instead of leaving the variable unset.
                0 -> availability = booleanAdapter.fromJson(reader)
                    ?: throw JsonDataException(
                        "Non-null value 'availability' was null at " + reader.path
                    )
                1 -> {
                    installBeginTime = nullableTimeAdapter.fromJson(reader)
                    installBeginTimeSet = true
                }
                2 -> {
                    referralTime = nullableTimeAdapter.fromJson(reader)
                    referralTimeSet = true
                }
                3 -> {
                    referrer = nullableStringAdapter.fromJson(reader)
                    referrerSet = true
                }
                -1 -> {
                    // An unknown key is skipped by both its name and its value, so extra input
                    // fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing availability key is reported only after the whole object has been consumed.
        return if (availability == null) throw JsonDataException(
            "Required property 'availability' missing at " + reader.path
        ) else {
            val referrerData = ReferrerData(availability)
            // Positional copy: {"availability":true,"referrer":null} gives a null referrer but the
            // default installBeginTime and referralTime of ReferrerData(true).
            referrerData.copy(
                referrerData.availability,
                if (installBeginTimeSet) installBeginTime else referrerData.installBeginTime,
                if (referralTimeSet) referralTime else referrerData.referralTime,
                if (referrerSet) referrer else referrerData.referrer
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ReferrerData?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("availability")
        booleanAdapter.toJson(writer, value.availability)
        writer.name("ibt")
        nullableTimeAdapter.toJson(writer, value.installBeginTime)
        writer.name("referralTime")
        nullableTimeAdapter.toJson(writer, value.referralTime)
        writer.name("referrer")
        nullableStringAdapter.toJson(writer, value.referrer)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ReferrerData)"
    }
}
