/*
 * A length of time kept with its unit. Subtraction and JSON both work in milliseconds, so values
 * in different units compare correctly and travel as plain millisecond counts.
 */
package ir.dorravo.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

data class Time(val value: Long, val unit: TimeUnit) {
    fun toMillis(): Long = unit.toMillis(value)

    /**
     * Example: Time(2, SECONDS) - Time(500, MILLISECONDS) is Time(1500, MILLISECONDS).
     */
    operator fun minus(other: Time) = Time(toMillis() - other.toMillis(), TimeUnit.MILLISECONDS)
}

/** A [Time] in JSON is its length in milliseconds. */
object TimeAdapterFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Returning null for other types or annotated uses lets Moshi try further factories.
        if (type != Time::class.java || annotations.isNotEmpty()) return null
        return object : JsonAdapter<Time>() {
            override fun fromJson(reader: JsonReader) = Time(reader.nextLong(), TimeUnit.MILLISECONDS)

            override fun toJson(writer: JsonWriter, value: Time?) {
                writer.value(value!!.toMillis())
            }
        }.nullSafe()
    }
}
