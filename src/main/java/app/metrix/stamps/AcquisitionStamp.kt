package app.metrix.stamps

import ir.dorravo.dagger.MetrixComponent
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.messaging.stamp.ParcelStampType

class AcquisitionStamp: BaseStamp() {
    override val stampType: ParcelStampType = ParcelStampType.ACQUISITION_INFO_STAMP

    lateinit var metrixComponent: MetrixComponent
    override fun getData(): Map<String, Any?> {
        // Reread on each call rather than at construction, so the stamp reflects attribution data
        // as of serialization.
        metrixComponent = MetrixInternals.metrixComponent
        val attributionManager = metrixComponent.attributionManager().attributionData()
        return mapOf(
            "source" to attributionManager.acquisitionSource,
            "campaign" to attributionManager.acquisitionCampaign,
            "adSet" to attributionManager.acquisitionAdSet,
            "ad" to attributionManager.acquisitionAd
        )
    }
}
