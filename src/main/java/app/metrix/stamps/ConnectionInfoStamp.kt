/*
 * Reports the device's current connection as a stamp. getData takes the network info helper from
 * MetrixInternals and resolves a NetworkType through permission and API-level branches. It then
 * flattens that value into a map whose extra keys depend on the resolved subtype. Every failure
 * path collapses to NetworkType.Unknown, so the map always has at least the connectionType key.
 */
package app.metrix.stamps

import android.Manifest
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import ir.dorravo.dagger.MetrixComponent
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.messaging.stamp.ParcelStampType
import ir.dorravo.utils.NetworkType
import ir.dorravo.utils.log.Mlog

class ConnectionInfoStamp : BaseStamp() {
    override val stampType = ParcelStampType.CONNECTION_INFO_STAMP

    lateinit var metrixComponent: MetrixComponent

    @Suppress("DEPRECATION")
    override fun getData(): Map<String, Any?> {
        metrixComponent = MetrixInternals.metrixComponent
        val networkInfoHelper = metrixComponent.networkInfoHelper()
        // Any exception from the lookups below is logged through Mlog and turned into Unknown, so
        // this block never makes getData throw.
        val connectionInfo: NetworkType = try {
            if (networkInfoHelper.context.checkCallingOrSelfPermission(
                    Manifest.permission.ACCESS_NETWORK_STATE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // API 23 and up inspect the active network's capabilities. Older versions fall
                // back to the deprecated activeNetworkInfo type codes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val connectivityManager = networkInfoHelper.connectivityManager()
                    if (connectivityManager == null) {
                        NetworkType.Unknown
                    } else {
                        val capabilities = connectivityManager.getNetworkCapabilities(
                            connectivityManager.activeNetwork
                        )
                        when {
                            capabilities == null -> NetworkType.Unknown
                            // Wi-Fi is tested first, so a network that reports both Wi-Fi and
                            // cellular transports is treated as Wi-Fi. Any other non-cellular
                            // transport, such as Ethernet, yields Unknown.
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ->
                                NetworkType.Wifi(networkInfoHelper.wifiRouterBssid())
                            !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.Unknown
                            else -> networkInfoHelper.cellularNetworkType()
                        }
                    }
                } else {
                    val connectivityManager = networkInfoHelper.connectivityManager()
                    if (connectivityManager == null) {
                        NetworkType.Unknown
                    } else {
                        val activeNetworkInfo = connectivityManager.activeNetworkInfo
                        when {
                            activeNetworkInfo == null -> NetworkType.Unknown
                            // NotConnected is produced only here. The API 23 branch has no such
                            // case and reports Unknown instead.
                            !activeNetworkInfo.isConnected -> NetworkType.NotConnected
                            else -> when (activeNetworkInfo.type) {
                                ConnectivityManager.TYPE_MOBILE -> networkInfoHelper.cellularNetworkType()
                                ConnectivityManager.TYPE_WIFI -> NetworkType.Wifi(networkInfoHelper.wifiRouterBssid())
                                else -> NetworkType.Unknown
                            }
                        }
                    }
                }
            } else {
                NetworkType.Unknown
            }
        } catch (e: Exception) {
            Mlog.error("Utils", "Failed to get network type in NetworkInfoHelper", e)
            NetworkType.Unknown
        }
        return mutableMapOf<String, Any?>(
            "connectionType" to connectionInfo.connectionType
        ).apply {
            // Mobile results add seven cell fields, with dataAvailability always true. Wifi adds
            // only the router BSSID. Any other type leaves connectionType as the single key.
            if (connectionInfo is NetworkType.Mobile) {
                this["networkType"] = connectionInfo.networkType
                this["dataAvailability"] = true
                this["networkGeneration"] = connectionInfo.generation
                this["mnc"] = connectionInfo.mnc
                this["mcc"] = connectionInfo.mcc
                this["gsmCid"] = connectionInfo.gsmCid
                this["gsmLac"] = connectionInfo.gsmLac
            } else if (connectionInfo is NetworkType.Wifi) {
                this["wifiRouterBSSId"] = connectionInfo.routerBssid
            }
        }

    }


}
