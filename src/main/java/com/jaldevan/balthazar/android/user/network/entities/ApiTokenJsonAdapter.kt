/*
 * Maps ApiToken to and from a JSON object with refreshToken and token strings. fromJson ignores
 * unknown keys, and toJson writes both names in the same fixed order.
 */
package com.jaldevan.balthazar.android.user.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiTokenJsonAdapter(moshi: Moshi) : JsonAdapter<ApiToken>() {
    /**
     * Index 0 is refreshToken and index 1 is token, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("refreshToken", "token")

    /**
     * One nullable String adapter serves both fields; the trailing name only describes this lookup
     * in Moshi's error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "refreshToken")

    override fun toString(): String = "GeneratedJsonAdapter(ApiToken)"

    override fun fromJson(reader: JsonReader): ApiToken {
        var refreshToken: String? = null
        var token: String? = null
        var refreshTokenSet = false
        var tokenSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    refreshToken = nullableStringAdapter.fromJson(reader)
                    refreshTokenSet = true
                }
                1 -> {
                    token = nullableStringAdapter.fromJson(reader)
                    tokenSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each token is copied only when its key was present, so a response carrying just token
        // leaves refreshToken at its default.
        val result = ApiToken().apply {
            if (refreshTokenSet) {
                this.refreshToken = refreshToken
            }
            if (tokenSet) {
                this.token = token
            }
        }
        return result
    }

    /**
     * Output always holds both keys in the order refreshToken, token, whichever of them are set.
     */
    override fun toJson(writer: JsonWriter, value_: ApiToken?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("refreshToken")
        nullableStringAdapter.toJson(writer, value_.refreshToken)
        writer.name("token")
        nullableStringAdapter.toJson(writer, value_.token)
        writer.endObject()
    }
}
