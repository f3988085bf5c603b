/*
 * Carries an advertising ID and limit-ad-tracking flag; null means unknown.
 */
package app.device

data class AdvertisingInfo(
    val advertisingId: String? = null,
    val isLimitAdTrackingEnabled: Boolean? = null
)
