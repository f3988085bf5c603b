/*
 * Holds the Moshi instance used to serialize Metrix events and exposes adapters from it. The
 * no-argument constructor builds the default instance with number, time and date adapters. It also
 * adds two polymorphic adapters keyed on a "type" field, one for EventBase subclasses and one for
 * ParcelEvent subclasses. enhance swaps the held instance so later adapter calls see the change,
 * while extend leaves it untouched.
 */
package ir.dorravo.internal

import app.metrix.event.EventBase
import app.metrix.event.ParcelEvent
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import ir.dorravo.messaging.CustomEvent
import ir.dorravo.messaging.CustomParcelEvent
import ir.dorravo.messaging.EventType
import ir.dorravo.messaging.ParcelRevenue
import ir.dorravo.messaging.Revenue
import ir.dorravo.messaging.SessionStartEvent
import ir.dorravo.messaging.SessionStartParcelEvent
import ir.dorravo.messaging.SessionStopEvent
import ir.dorravo.messaging.SessionStopParcelEvent
import ir.dorravo.messaging.SystemEvent
import ir.dorravo.messaging.SystemParcelEvent
import ir.dorravo.utils.TimeAdapterFactory
import ir.dorravo.utils.moshi.RuntimeJsonAdapterFactory
import java.lang.reflect.Type

/**
 * Provide easy access to enhanced [Moshi] instances.
 *
 * [enhance] modifies the global [Moshi] instance but [extend] creates a new instance without
 * affecting the global [Moshi].
 */
class MetrixMoshi(var moshi: Moshi) {

    constructor() : this(kotlin.run {
        var moshiBuilder = Moshi.Builder()
            .add(NumberAdapterFactory())
            .add(TimeAdapterFactory)

        // Each subclass is paired with its EventType string as the value of the "type" field.
        val trackMessageAdapter = RuntimeJsonAdapterFactory.create(EventBase::class.java, "type")
        trackMessageAdapter.registerSubtype(SessionStartEvent::class.java, EventType.SESSION_START.toString())
        trackMessageAdapter.registerSubtype(SessionStopEvent::class.java, EventType.SESSION_STOP.toString())
        trackMessageAdapter.registerSubtype(CustomEvent::class.java, EventType.CUSTOM.toString())
        trackMessageAdapter.registerSubtype(SystemEvent::class.java, EventType.METRIX_MESSAGE.toString())
        trackMessageAdapter.registerSubtype(Revenue::class.java, EventType.REVENUE.toString())

        moshiBuilder = moshiBuilder.add(trackMessageAdapter)

        // Runtime adapters for parcel events
        val parcelMessageAdapter = RuntimeJsonAdapterFactory.create(ParcelEvent::class.java, "type")
        // The parcel family reuses the same labels. The two factories are told apart by their base
        // class, EventBase or ParcelEvent, not by the label.
        parcelMessageAdapter.registerSubtype(SessionStartParcelEvent::class.java, EventType.SESSION_START.toString())
        parcelMessageAdapter.registerSubtype(SessionStopParcelEvent::class.java, EventType.SESSION_STOP.toString())
        parcelMessageAdapter.registerSubtype(CustomParcelEvent::class.java, EventType.CUSTOM.toString())
        parcelMessageAdapter.registerSubtype(SystemParcelEvent::class.java, EventType.METRIX_MESSAGE.toString())
        parcelMessageAdapter.registerSubtype(ParcelRevenue::class.java, EventType.REVENUE.toString())

        moshiBuilder = moshiBuilder.add(parcelMessageAdapter).add(DateAdapter())

        moshiBuilder.build()
    })

    /**
     * Has global effects on [Moshi]: replaces the shared instance with the enhanced one.
     */
    fun enhance(enhancer: Moshi.Builder.() -> Unit) {
        // Adapters fetched before this call were built by the old instance and stay as they were.
        // Only later adapter calls use the rebuilt one.
        moshi = moshi.newBuilder().apply(enhancer).build()
    }

    /**
     * Has its own instance, without affecting global [Moshi].
     */
    fun extend(enhancer: Moshi.Builder.() -> Unit): MetrixMoshi {
        // The copy starts from the current instance, including any earlier enhance.
        return MetrixMoshi(moshi.newBuilder().apply(enhancer).build())
    }

    /**
     * Both overloads read moshi on each call, so they follow whichever instance enhance last
     * stored.
     */
    fun <T> adapter(type: Class<T>): JsonAdapter<T> = moshi.adapter(type)

    fun <T> adapter(type: Type): JsonAdapter<T> = moshi.adapter(type)
}
