// Stand-in for the app's remote API (not the app's code): a local HTTP server for runs on a host (the start command,
// tests). JDK com.sun.net.httpserver on 127.0.0.1, JSON in and out (Moshi), a route table of (method, path pattern) ->
// handler, and an in-memory store seeded from the JSON files of a data directory (stubs/server/data by default).
package com.jaldevan.balthazar.server

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/** One request as the handlers see it: path parameters ({name} segments), query, headers (lower-case names), JSON body. */
class Request(
    val method: String,
    val path: String,
    val params: Map<String, String>,
    val query: Map<String, String>,
    val headers: Map<String, String>,
    val body: Any?,
) {
    fun header(name: String): String? = headers[name.lowercase()]

    /** The server's own root as the caller reached it ("http://127.0.0.1:PORT"), for absolute file URLs. */
    val root: String get() = "http://" + (header("Host") ?: "127.0.0.1")

    /** The JSON object body (empty when none or not an object). */
    val obj: Map<String, Any?> get() = (body as? Map<*, *>)?.entries?.associate { it.key.toString() to it.value } ?: emptyMap()

    /** The JSON array body (empty when none or not an array). */
    val array: List<Any?> get() = body as? List<*> ?: emptyList<Any?>()
}

/**
 * An answer: status and any value Json can write (Map, List, String, Number, Boolean, null), extra response headers,
 * or raw bytes of a content type (files).
 */
class Reply(val status: Int, val json: Any?, val headers: Map<String, String> = emptyMap(),
            val bytes: ByteArray? = null, val contentType: String = "application/json; charset=utf-8") {
    fun withHeaders(extra: Map<String, String>) = Reply(status, json, headers + extra, bytes, contentType)

    companion object {
        fun ok(json: Any?) = Reply(200, json)
        /** The app's error shape (ApiError): error and summary carry the message. */
        fun error(status: Int, message: String, fields: Map<String, Any?>? = null) =
            Reply(status, mapOf("error" to message, "summary" to message) + (fields?.let { mapOf("errorFields" to it) } ?: emptyMap()))
        fun file(bytes: ByteArray, contentType: String) = Reply(200, null, bytes = bytes, contentType = contentType)
    }
}

/** A route: method, path pattern ("/members/{id}"), handler. */
class Route(val method: String, pattern: String, val handler: (Request) -> Reply) {
    private val parts = split(pattern)

    fun match(method: String, path: String): Map<String, String>? {
        if (!method.equals(this.method, ignoreCase = true)) return null
        val segs = split(path)
        if (segs.size != parts.size) return null
        val params = mutableMapOf<String, String>()
        for ((p, s) in parts.zip(segs)) {
            if (p.startsWith("{") && p.endsWith("}")) params[p.substring(1, p.length - 1)] = s
            else if (p != s) return null
        }
        return params
    }

    private fun split(path: String) = path.split('/').filter { it.isNotEmpty() }
}

/** JSON as plain values: objects are Maps, arrays Lists; whole numbers are written without ".0". */
object Json {
    private val adapter: JsonAdapter<Any> = Moshi.Builder().build().adapter(Any::class.java).serializeNulls()

    fun parse(text: String): Any? = if (text.isBlank()) null else adapter.fromJson(text)

    fun write(value: Any?): String = adapter.toJson(whole(value))

    @Suppress("UNCHECKED_CAST")
    fun copy(value: Any?): Any? = parse(write(value))

    private fun whole(v: Any?): Any? = when (v) {
        is Double -> if (v == Math.rint(v) && !v.isInfinite() && Math.abs(v) < 1e15) v.toLong() else v
        is Float -> whole(v.toDouble())
        is Map<*, *> -> v.entries.associate { it.key.toString() to whole(it.value) }
        is List<*> -> v.map { whole(it) }
        else -> v
    }
}

/**
 * The store: one value per data file (name without .json), kept in memory; what handlers write stays until stop.
 * Member tokens: a member of the "members" collection is {"id", "token", ...}; [member] finds the caller's.
 */
class Store(val dataDir: File) {
    val data: MutableMap<String, Any?> = ConcurrentHashMap()

    init {
        dataDir.listFiles { f -> f.name.endsWith(".json") }?.sortedBy { it.name }?.forEach {
            data[it.name.removeSuffix(".json")] = Json.parse(it.readText())
        }
    }

    operator fun get(key: String): Any? = data[key]
    operator fun set(key: String, value: Any?) { data[key] = value }

    @Suppress("UNCHECKED_CAST")
    fun list(key: String): MutableList<MutableMap<String, Any?>> =
        (data.getOrPut(key) { mutableListOf<Any?>() } as MutableList<MutableMap<String, Any?>>)

    /** The member whose token the request carries (header AdamMemberToken, or Authorization: Bearer TOKEN). */
    fun member(r: Request): MutableMap<String, Any?>? {
        val token = r.header("AdamMemberToken") ?: r.header("Authorization")?.takeIf { it.startsWith("Bearer ") }?.substring(7)
        if (token.isNullOrEmpty()) return null
        return synchronized(this) { list("members").firstOrNull { it["token"] == token } }
    }
}

class LocalServer(dataDir: File = defaultDataDir()) {
    val store = Store(dataDir)
    val routes: MutableList<Route> = Collections.synchronizedList(mutableListOf())
    /** "METHOD /path -> status", one per request served. */
    val log: MutableList<String> = CopyOnWriteArrayList()  // read by the tests while the server writes it
    /** "METHOD /path" and the request's headers (lower-case names), one per request received over HTTP. */
    val received: MutableList<Pair<String, Map<String, String>>> = CopyOnWriteArrayList()
    var quiet = false
    private var http: HttpServer? = null

    init { routes += Routes.all(store) }

    val port: Int get() = http?.address?.port ?: error("server not started")
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    /** Starts on 127.0.0.1:[port] (0 = a free port) and returns the port. */
    fun start(port: Int = 0): Int {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.executor = Executors.newCachedThreadPool { r -> Thread(r, "local-server").apply { isDaemon = true } }
        s.createContext("/") { serve(it) }
        s.start()
        http = s
        return this.port
    }

    fun stop() { http?.stop(0); http = null }

    /** Answers one request without HTTP (tests): the same routing as the server. */
    fun call(method: String, target: String, body: Any? = null, headers: Map<String, String> = emptyMap()): Reply {
        val path = target.substringBefore('?')
        val query = parseQuery(target.substringAfter('?', ""))
        return dispatch(method, path, query, headers.mapKeys { it.key.lowercase() }, body)
    }

    private fun dispatch(method: String, path: String, query: Map<String, String>, headers: Map<String, String>, body: Any?): Reply {
        for (route in routes.toList()) {
            val params = route.match(method, path) ?: continue
            return try {
                route.handler(Request(method.uppercase(), path, params, query, headers, body))
            } catch (e: Exception) {
                Reply.error(500, e.toString())
            }
        }
        return Reply.error(404, "no route for $method $path")
    }

    private fun serve(ex: HttpExchange) {
        ex.use {
            val reply = try {
                val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
                val headers = ex.requestHeaders.entries.associate { it.key.lowercase() to (it.value.firstOrNull() ?: "") }
                received += "${ex.requestMethod} ${ex.requestURI.rawPath}" to headers
                dispatch(ex.requestMethod, ex.requestURI.rawPath.let { URLDecoder.decode(it, "UTF-8") },
                    parseQuery(ex.requestURI.rawQuery ?: ""), headers, Json.parse(text))
            } catch (e: Exception) {
                Reply.error(400, e.toString())
            }
            // A reply without a value is an empty object, which every converter of the app can read (or skip).
            val bytes = reply.bytes ?: (if (reply.json == null) "{}" else Json.write(reply.json)).toByteArray(Charsets.UTF_8)
            val line = "${ex.requestMethod} ${ex.requestURI} -> ${reply.status}"
            log += line
            if (!quiet) println("[server] $line")
            ex.responseHeaders.add("Content-Type", reply.contentType)
            reply.headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
            ex.sendResponseHeaders(reply.status, bytes.size.toLong())
            ex.responseBody.write(bytes)
        }
    }

    private fun parseQuery(q: String): Map<String, String> = q.split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    companion object {
        /** -Dserver.data=DIR, else stubs/server/data under the working directory (the project's, under Maven). */
        fun defaultDataDir() = File(System.getProperty("server.data") ?: "stubs/server/data")

        /** Standalone: java ... com.jaldevan.balthazar.server.LocalServer [PORT [DATA_DIR]] */
        @JvmStatic fun main(args: Array<String>) {
            val server = LocalServer(args.getOrNull(1)?.let { File(it) } ?: defaultDataDir())
            server.start(args.getOrNull(0)?.toInt() ?: 0)
            println("local server: ${server.baseUrl}")
            Thread.currentThread().join()
        }
    }
}
