/*
 * Reads the current network: a ConnectivityManager, the connected Wi-Fi router's BSSID when
 * ACCESS_WIFI_STATE is granted, and a mobile NetworkType. The NetworkType is built from the
 * TelephonyManager's network type, operator code and GSM cell. A missing TelephonyManager or a
 * refused permission turns each affected field into null rather than failing.
 */
package app.device

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import android.telephony.gsm.GsmCellLocation
import ir.dorravo.utils.NetworkType

@Suppress("DEPRECATION")
class NetworkInfoHelper(val context: Context, private val telephonyManager: TelephonyManager?) {
    fun connectivityManager() = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    fun wifiRouterBssid(): String? =
        if (!PermissionHelper.hasPermissions(context, Manifest.permission.ACCESS_WIFI_STATE)) null
        else (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?)?.connectionInfo?.bssid

    fun cellularNetworkType(): NetworkType {
        val type = try {
            telephonyManager?.networkType
        } catch (e: SecurityException) {
            null
        }
        // Operator "43211" splits into mcc "432" and mnc "11". A code of three characters or
        // fewer, or no TelephonyManager, leaves both null.
        val operator = telephonyManager?.networkOperator.orEmpty()
        val cell = try {
            telephonyManager?.cellLocation as? GsmCellLocation
        } catch (e: SecurityException) {
            null
        }
        return NetworkType.Mobile(
            networkType = type,
            generation = type?.let { generation(it) },
            mnc = operator.takeIf { it.length > 3 }?.substring(3),
            mcc = operator.takeIf { it.length > 3 }?.substring(0, 3),
            gsmCid = cell?.cid,
            gsmLac = cell?.lac
        )
    }

    /**
     * UNKNOWN maps to null, and any type not listed here counts as "3G".
     */
    private fun generation(type: Int) = when (type) {
        TelephonyManager.NETWORK_TYPE_UNKNOWN -> null
        TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
        TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> "2G"
        TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> "4G"
        TelephonyManager.NETWORK_TYPE_NR -> "5G"
        else -> "3G"
    }
}
