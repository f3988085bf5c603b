/*
 * A Moshi factory for a polymorphic base type. Subtypes are registered under unique labels.
 * Reading parses the object into a value map and hands it to the adapter of the subtype its label
 * names. Writing picks the registered class equal to the value's exact runtime class.
 */
package ir.dorravo.utils.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * JSON for a base type whose subtypes are told apart by a label: reading takes the label from
 * the object's [labelKey] field to pick the subtype; each subtype writes its own label field.
 */
class RuntimeJsonAdapterFactory<T> private constructor(
    private val baseType: Class<T>,
    private val labelKey: String
) : JsonAdapter.Factory {
    private val subtypes = LinkedHashMap<String, Class<out T>>()

    fun registerSubtype(type: Class<out T>, label: String): RuntimeJsonAdapterFactory<T> {
        // Both mappings must be one-to-one, or reading and writing could pick different subtypes.
        require(label !in subtypes && type !in subtypes.values) { "Labels and types must be unique" }
        subtypes[label] = type
        return this
    }

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (type != baseType || annotations.isNotEmpty()) return null
        return object : JsonAdapter<Any>() {
            override fun fromJson(reader: JsonReader): Any? {
                // Reading the whole value first lets the label sit anywhere in the object, not
                // only as its first field.
                val value = reader.readJsonValue() as? Map<*, *>
                    ?: throw JsonDataException("Expected an object at ${reader.path}")
                val label = value[labelKey]
                val subtype = subtypes[label]
                    ?: throw JsonDataException("Unknown $labelKey '$label' for ${baseType.simpleName}")
                // The map still holds the label field, so the subtype adapter receives it too.
                return moshi.adapter(subtype).fromJsonValue(value)
            }

            override fun toJson(writer: JsonWriter, value: Any?) {
                // This is an exact class match: a subclass of a registered subtype is rejected,
                // not written as its parent.
                val subtype = subtypes.values.firstOrNull { it == value!!.javaClass }
                    ?: throw IllegalArgumentException("${value!!.javaClass} is not registered for ${baseType.simpleName}")
                @Suppress("UNCHECKED_CAST")
                (moshi.adapter(subtype) as JsonAdapter<Any>).toJson(writer, value)
            }
        }.nullSafe()
    }

    companion object {
        @JvmStatic
        fun <T> create(baseType: Class<T>, labelKey: String) = RuntimeJsonAdapterFactory(baseType, labelKey)
    }
}
