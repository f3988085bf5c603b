/*
 * Attribution details handed to OnAttributionChangeListener; every field is optional and defaults
 * to null.
 */
package ir.dorravo

data class AttributionData(
    val acquisitionAd: String? = null,
    val acquisitionAdSet: String? = null,
    val acquisitionCampaign: String? = null,
    val acquisitionSource: String? = null,
    val attributionStatus: String? = null,
    val trackerToken: String? = null
)
