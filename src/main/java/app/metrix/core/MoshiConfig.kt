package app.metrix.core

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

object MoshiConfig {
    /** Lets Moshi read and write the SDK's Kotlin classes. */
    val enhancer: Moshi.Builder.() -> Unit = { add(KotlinJsonAdapterFactory()) }
}
