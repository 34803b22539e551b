// Stand-in for the Algolia search client (com.algolia.search), which no registry serves here: the client, speaking JSON over HTTP with OkHttp.
package com.algolia.search.client

import com.algolia.search.model.APIKey
import com.algolia.search.model.ApplicationID
import com.algolia.search.model.IndexName
import com.algolia.search.model.response.ResponseListIndices
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

/**
 * A search client for [applicationID]. Requests go to [baseUrl]: by default the system property
 * "search.baseUrl", else http://127.0.0.1:8080. GET /1/indexes lists the indices and
 * POST /1/indexes/{name}/query searches one, each with the application id and key as headers.
 */
class ClientSearch(
    val applicationID: ApplicationID,
    val apiKey: APIKey,
    val baseUrl: String = defaultBaseUrl()
) {
    private val http = OkHttpClient()

    /** The application's indices. */
    suspend fun listIndices(): ResponseListIndices {
        val answer = call(Request.Builder().url(url("/1/indexes")).get())
        val items = answer["items"]?.jsonArray.orEmpty().map { item ->
            ResponseListIndices.Item(IndexName(item.jsonObject.getValue("name").jsonPrimitive.content))
        }
        return ResponseListIndices(items)
    }

    /** The index named [indexName] (no request is made). */
    fun initIndex(indexName: IndexName): Index = Index(this, indexName)

    internal fun url(path: String) = baseUrl.trimEnd('/') + path

    /** Sends [request] and returns its JSON answer; an answer other than 2xx throws. */
    internal suspend fun call(request: Request.Builder): JsonObject = withContext(Dispatchers.IO) {
        request.header("X-Algolia-Application-Id", applicationID.raw)
            .header("X-Algolia-API-Key", apiKey.raw)
        http.newCall(request.build()).execute().use { response ->
            val body = response.body?.string().orEmpty()
            if (!response.isSuccessful) throw IOException("Search request failed: HTTP ${response.code} $body")
            Json.parseToJsonElement(body).jsonObject
        }
    }

    internal fun jsonBody(json: JsonObject) = json.toString().toRequestBody("application/json; charset=utf-8".toMediaType())

    companion object {
        const val BASE_URL_PROPERTY = "search.baseUrl"

        fun defaultBaseUrl(): String = System.getProperty(BASE_URL_PROPERTY) ?: "http://127.0.0.1:8080"
    }
}
