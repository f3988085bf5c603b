/*
 * Moshi adapters: JSON numbers read as Long when whole, else Double, and dates stored as epoch
 * milliseconds.
 */
package ir.dorravo.internal

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import java.lang.reflect.Type
import java.util.Date

/** Reads a JSON number as a [Long] when it is whole, else as a [Double]. */
class NumberAdapterFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Returning null declines the type, so Moshi keeps looking; only plain, unannotated Number
        // is handled.
        if (type != Number::class.java || annotations.isNotEmpty()) return null
        return object : JsonAdapter<Number>() {
            override fun fromJson(reader: JsonReader): Number {
                val text = reader.nextString()
                // "42" becomes 42L, while "1.5" or "1e3" fail toLongOrNull and become Doubles.
                return text.toLongOrNull() ?: text.toDouble()
            }

            override fun toJson(writer: JsonWriter, value: Number?) {
                writer.value(value)
            }
        }.nullSafe()
    }
}

/** A [Date] as epoch milliseconds. */
class DateAdapter {
    @ToJson
    fun toJson(date: Date): Long = date.time

    @FromJson
    fun fromJson(millis: Long): Date = Date(millis)
}
