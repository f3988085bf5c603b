/*
 * Builds the acquisition stamp. Each getData call fetches the attribution manager from the shared
 * MetrixInternals component and returns the four acquisition fields of its attribution data under
 * the keys source, campaign, adSet and ad.
 */
package app.metrix.stamps

import ir.dorravo.dagger.MetrixComponent
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.messaging.stamp.ParcelStampType

class AcquisitionStamp: BaseStamp() {
    override val stampType: ParcelStampType = ParcelStampType.ACQUISITION_INFO_STAMP

    lateinit var metrixComponent: MetrixComponent
    override fun getData(): Map<String, Any?> {
        metrixComponent = MetrixInternals.metrixComponent
        val attributionData = metrixComponent.attributionManager().attributionData()
        return mapOf(
            "source" to attributionData.acquisitionSource,
            "campaign" to attributionData.acquisitionCampaign,
            "adSet" to attributionData.acquisitionAdSet,
            "ad" to attributionData.acquisitionAd
        )
    }
}
