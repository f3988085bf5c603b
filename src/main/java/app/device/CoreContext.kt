/*
 * Keeps SDK state in the private "metrix_core" SharedPreferences file. The two storedValue
 * overloads return property delegates that read or write one key on every access. The first picks
 * a typed getter or putter from the runtime type of the value. The second round-trips the value
 * through a Moshi adapter for the given Type. storedList reads a JSON list into memory once and
 * returns a StoredList, which writes the whole list back under its key.
 */
package app.device

import android.content.Context
import android.content.SharedPreferences
import com.squareup.moshi.Types
import ir.dorravo.internal.MetrixMoshi
import java.lang.reflect.Type
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** The SDK's one persistent key/value store, read and written through property delegates. */
class CoreContext(val moshi: MetrixMoshi, val context: Context) {
    private val preferences: SharedPreferences =
        context.getSharedPreferences("metrix_core", Context.MODE_PRIVATE)

    /** A stored Boolean, Int, Long, Float or String. */
    @Suppress("UNCHECKED_CAST")
    fun <T> storedValue(key: String, default: T) = object : ReadWriteProperty<Any?, T> {
        // The getter follows the runtime type of default, so storedValue("n", 0) uses getInt; a
        // key written as another type makes SharedPreferences throw ClassCastException.
        override fun getValue(thisRef: Any?, property: KProperty<*>): T = when (default) {
            is Boolean -> preferences.getBoolean(key, default)
            is Int -> preferences.getInt(key, default)
            is Long -> preferences.getLong(key, default)
            is Float -> preferences.getFloat(key, default)
            else -> preferences.getString(key, default as String)
        } as T

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            // The first apply is Kotlin's scope function around the editor. The trailing apply()
            // is the editor's own: it updates memory at once and writes to disk in the background.
            preferences.edit().apply {
                when (value) {
                    is Boolean -> putBoolean(key, value)
                    is Int -> putInt(key, value)
                    is Long -> putLong(key, value)
                    is Float -> putFloat(key, value)
                    else -> putString(key, value as String)
                }
            }.apply()
        }
    }

    /** A value of [type] stored as JSON; null removes it. */
    fun <T> storedValue(key: String, default: T, type: Type) = object : ReadWriteProperty<Any?, T> {
        // A missing key, or stored JSON that parses to null, yields default.
        override fun getValue(thisRef: Any?, property: KProperty<*>): T =
            preferences.getString(key, null)?.let { moshi.adapter<T>(type).fromJson(it) } ?: default

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            if (value == null) preferences.edit().remove(key).apply()
            else preferences.edit().putString(key, moshi.adapter<T>(type).toJson(value)).apply()
        }
    }

    fun <T> storedList(key: String, type: Class<T>): StoredList<T> {
        val listType = Types.newParameterizedType(List::class.java, type)
        val saved = preferences.getString(key, null)?.let { moshi.adapter<List<T>>(listType).fromJson(it) }
        return StoredList(key, listType, ArrayList(saved.orEmpty()))
    }

    /** A list that is saved when an element is added, when it is cleared and on [save]. */
    inner class StoredList<T>(
        private val key: String,
        private val type: Type,
        private val list: MutableList<T>
    ) : MutableList<T> by list {
        /**
         * Only add and clear are overridden. Remove, set, addAll and add at an index change memory
         * only, and are not stored until save is called.
         */
        override fun add(element: T) = list.add(element).also { save() }

        override fun clear() {
            list.clear()
            save()
        }

        fun save() {
            preferences.edit().putString(key, moshi.adapter<List<T>>(type).toJson(list)).apply()
        }

        override fun toString() = list.toString()
    }
}
