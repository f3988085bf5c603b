/*
 * Stateless helpers: writeMap encodes a map through Moshi's Any adapter, nullIfEmpty turns "" into
 * null, and getStaticField reads a public static field by reflection.
 */
package app.metrix

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

object MetrixUtils {
    fun writeMap(moshi: Moshi, writer: JsonWriter, map: Map<String, Any?>) {
        moshi.adapter(Any::class.java).toJson(writer, map)
    }

    fun nullIfEmpty(value: String?): String? = value?.ifEmpty { null }

    fun getStaticField(className: String, fieldName: String): Any? =
        Class.forName(className).getField(fieldName).get(null)
}
