package ir.dorravo

import android.net.Uri

/** Implemented by the app to hear of the user's attribution. */
fun interface OnAttributionChangeListener {
    fun onAttributionChanged(attributionData: AttributionData)
}

/** Implemented by the app to receive the user id. */
fun interface UserIdListener {
    fun onUserIdReceived(userId: String)
}

/** Implemented by the app: returns true when the SDK is to open the deferred deeplink. */
fun interface OnDeeplinkResponseListener {
    fun launchReceivedDeeplink(deeplink: Uri): Boolean
}
