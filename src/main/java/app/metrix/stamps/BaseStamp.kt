/*
 * Serializes a stamp by writing whatever map the subclass returns from getData as JSON through
 * MetrixUtils.writeMap.
 */
package app.metrix.stamps

import app.metrix.MetrixUtils
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.messaging.stamp.ParcelStamp

abstract class BaseStamp : ParcelStamp() {
    override fun writeJson(moshi: Moshi, writer: JsonWriter) {
        MetrixUtils.writeMap(moshi, writer, this.getData())

    }
}
