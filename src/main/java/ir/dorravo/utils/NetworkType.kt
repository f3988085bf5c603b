/*
 * Sealed connection states, each with its connectionType label; Wifi and Mobile add network
 * details, any of which may be null.
 */
package ir.dorravo.utils

sealed class NetworkType(val connectionType: String) {
    object Unknown : NetworkType("unknown")
    object NotConnected : NetworkType("notConnected")
    class Wifi(val routerBssid: String?) : NetworkType("wifi")
    class Mobile(
        val networkType: Int?,
        val generation: String?,
        val mnc: String?,
        val mcc: String?,
        val gsmCid: Int?,
        val gsmLac: Int?
    ) : NetworkType("mobile")
}
