package app.metrix.network

import app.metrix.AppManifest
import app.metrix.AuthenticationHelper
import app.metrix.UserIdHolder
import app.metrix.config.TimeProvider
import ir.dorravo.internal.MetrixException
import java.net.HttpURLConnection
import java.net.URL

/** Talks to the server named in the app's manifest; every request says which app and user it is for. */
class NetworkCourier(
    private val appManifest: AppManifest,
    timeProvider: TimeProvider,
    private val userIdHolder: UserIdHolder,
    private val authenticationHelper: AuthenticationHelper
) {
    /** Sends a request and returns the response body; an answer other than 2xx throws. */
    fun request(method: String, path: String, body: String? = null): String {
        val connection = URL(appManifest.serverUrl + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            // A server that stops answering fails the request instead of holding it, and all after it, forever.
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            connection.setRequestProperty("X-Application-Id", appManifest.appId)
            connection.setRequestProperty("X-User-Id", userIdHolder.userId())
            authenticationHelper.sdkSignatureObject?.takeIf { authenticationHelper.sdkSignature }?.let {
                connection.setRequestProperty(SIGNATURE_HEADER, "${it.secretId}:${it.info1}:${it.info2}:${it.info3}:${it.info4}")
            }
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            val code = connection.responseCode
            if (code !in 200..299) throw MetrixException("$method $path answered HTTP $code")
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        const val SIGNATURE_HEADER = "X-SDK-Signature"
        const val TIMEOUT_MILLIS = 10_000
    }
}
