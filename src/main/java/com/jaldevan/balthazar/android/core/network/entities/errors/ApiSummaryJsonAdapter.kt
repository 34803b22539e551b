/*
 * Converts ApiSummary to and from a JSON object whose one recognized key is summary, a nullable
 * string; any other key is skipped when reading.
 */
package com.jaldevan.balthazar.android.core.network.entities.errors

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiSummaryJsonAdapter(moshi: Moshi) : JsonAdapter<ApiSummary>() {
    private val options: JsonReader.Options = JsonReader.Options.of("summary")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "summary")
    override fun toString(): String = buildString(32) { append("GeneratedJsonAdapter(").append("ApiSummary").append(')') }

    override fun fromJson(reader: JsonReader): ApiSummary {
        var summary: String? = null
        // Tracks whether summary appeared, so an explicit null overwrites the constructor value
        // but a missing key leaves it unchanged.
        var summary_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    summary = this.nullableStringAdapter.fromJson(reader)
                    summary_set = true
                }
                -1 -> {
                    reader.skipName()
                    // skipValue also consumes nested objects and arrays, so input like
                    // {"summary":"x","extra":{"a":[1]}} still yields summary x.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ApiSummary()
        if (summary_set) {
            result.summary = summary
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: ApiSummary?) {
        // Rejects null input with a NullPointerException; wrap the adapter with nullSafe() to
        // write null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("summary")
        this.nullableStringAdapter.toJson(writer, value.summary)
        writer.endObject()
    }
}
