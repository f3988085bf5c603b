/*
 * Stand-in for the analytics server, which can't be had: a small working replacement that the
 * tests and the example start on 127.0.0.1. It keeps the apps it knows (id and optional app
 * secret, checked on every request), the trackers (token -> source, campaign, ad set, ad,
 * deeplink), the users and every parcel it receives, and serves GET /config, POST /events,
 * GET /attribution and GET /deeplink.
 */
package stubserver

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class StubServer(private val port: Int) : AutoCloseable {
    class Tracker(val source: String, val campaign: String, val adSet: String, val ad: String, val deeplink: String? = null)

    class User(var tracker: String? = null, var store: String? = null)

    /** App id -> its secret ("secretId:info1:info2:info3:info4"), or "" for an app without one. */
    val apps = ConcurrentHashMap<String, String>()
    val trackers = ConcurrentHashMap<String, Tracker>()
    val users = ConcurrentHashMap<String, User>()
    val parcels = CopyOnWriteArrayList<Map<String, Any?>>()

    /** The SDKConfig it serves, as JSON values (times in milliseconds). */
    @Volatile
    var config: Map<String, Any?> = emptyMap()

    private val json = Moshi.Builder().build().adapter(Any::class.java)
    private var server: HttpServer? = null

    /** Starts it, unless it runs already. */
    fun start() = apply {
        if (server == null) server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { exchange -> exchange.use { handle(it) } }
            start()
        }
    }

    override fun close() {
        server?.stop(0)
        server = null
    }

    /** The events of every parcel received, in order. */
    @Suppress("UNCHECKED_CAST")
    fun events() = parcels.flatMap { it["events"] as List<Map<String, Any?>> }

    private fun handle(exchange: HttpExchange) {
        val secret = apps[exchange.requestHeaders.getFirst("X-Application-Id")]
            ?: return respond(exchange, 403, mapOf("error" to "unknown app"))
        if (secret.isNotEmpty() && exchange.requestHeaders.getFirst("X-SDK-Signature") != secret) {
            return respond(exchange, 401, mapOf("error" to "wrong signature"))
        }
        val user = users.getOrPut(exchange.requestHeaders.getFirst("X-User-Id") ?: "") { User() }
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        when ("${exchange.requestMethod} ${exchange.requestURI.path}") {
            "GET /config" -> respond(exchange, 200, config)
            "POST /events" -> {
                @Suppress("UNCHECKED_CAST")
                parcels.add(json.fromJson(exchange.requestBody.bufferedReader().readText()) as Map<String, Any?>)
                respond(exchange, 200, mapOf("status" to "ok"))
            }
            "GET /attribution" -> {
                query["store"]?.let { user.store = it }
                val token = query["tracker"]
                if (user.tracker == null && token != null && trackers.containsKey(token)) user.tracker = token
                val tracker = user.tracker?.let { trackers[it] }
                respond(exchange, 200, mapOf(
                    "acquisitionSource" to tracker?.source,
                    "acquisitionCampaign" to tracker?.campaign,
                    "acquisitionAdSet" to tracker?.adSet,
                    "acquisitionAd" to tracker?.ad,
                    "attributionStatus" to if (tracker == null) "NOT_ATTRIBUTED" else "ATTRIBUTED",
                    "trackerToken" to user.tracker
                ))
            }
            "GET /deeplink" -> respond(exchange, 200, mapOf("deeplink" to user.tracker?.let { trackers[it]?.deeplink }))
            else -> respond(exchange, 404, mapOf("error" to "not found"))
        }
    }

    private fun respond(exchange: HttpExchange, code: Int, body: Map<String, Any?>) {
        val bytes = json.toJson(body).toByteArray()
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
