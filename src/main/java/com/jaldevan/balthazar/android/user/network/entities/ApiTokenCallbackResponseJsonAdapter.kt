/*
 * Converts ApiTokenCallbackResponse to and from a JSON object holding one optional deeplink
 * string; any other key in the input is skipped.
 */
package com.jaldevan.balthazar.android.user.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiTokenCallbackResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ApiTokenCallbackResponse>() {
    /**
     * selectName returns 0 for deeplink and -1 for every other name, and the -1 branch discards
     * that name together with its value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("deeplink")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "deeplink")

    override fun toString(): String = "GeneratedJsonAdapter(ApiTokenCallbackResponse)"

    override fun fromJson(reader: JsonReader): ApiTokenCallbackResponse {
        var deeplink: String? = null
        var deeplinkSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    deeplink = nullableStringAdapter.fromJson(reader)
                    deeplinkSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // deeplink is assigned only if the key appeared, so {} keeps the instance default and
        // {"deeplink":null} sets null explicitly.
        val result = ApiTokenCallbackResponse().apply {
            if (deeplinkSet) {
                this.deeplink = deeplink
            }
        }
        return result
    }

    /**
     * Always writes exactly one name, deeplink, even when its value is null.
     */
    override fun toJson(writer: JsonWriter, value_: ApiTokenCallbackResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deeplink")
        nullableStringAdapter.toJson(writer, value_.deeplink)
        writer.endObject()
    }
}
