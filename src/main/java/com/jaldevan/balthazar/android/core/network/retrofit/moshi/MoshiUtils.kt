/*
 * Converts between JSON text and untyped string-keyed maps using a fresh plain Moshi adapter on
 * each call. Any failure returns null instead of throwing. Nested objects come back as maps,
 * arrays as lists, and numbers as Double.
 */
package com.jaldevan.balthazar.android.core.network.retrofit.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

object MoshiUtils {

    fun moshiJsonToMap(jsonString: String?): Map<String, Any>? {
        return try {
            // A null input is parsed as empty text, which throws and so also ends in null.
            return moshiMapAdapter().fromJson(jsonString ?: "")
        } catch (e: Exception) {
            null
        }
    }

    fun moshiMapToJson(map: Map<String, Any>?): String? {
        return try {
            moshiMapAdapter().toJson(map)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Builds a new Moshi instance on every call, with no custom adapters, so only built-in JSON
     * types can be converted.
     */
    fun moshiMapAdapter(): JsonAdapter<Map<String, Any>> {
        return Moshi.Builder()
            .build()
            .adapter<Map<String, Any>>(
                Types.newParameterizedType(
                    MutableMap::class.java,
                    String::class.java,
                    Any::class.java
                )
            )
    }
}
