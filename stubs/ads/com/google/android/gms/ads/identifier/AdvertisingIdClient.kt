/*
 * Stand-in for Google Play services' advertising-id client, which no package registry here
 * serves. It answers as a device without Play services does: with an error.
 */
package com.google.android.gms.ads.identifier

import android.content.Context
import java.io.IOException

object AdvertisingIdClient {
    class Info(val id: String?, val isLimitAdTrackingEnabled: Boolean)

    @JvmStatic
    fun getAdvertisingIdInfo(context: Context): Info = throw IOException("Google Play services is not available")
}
