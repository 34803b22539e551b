/*
 * Reads and writes an ApiQuizIRT, whose only property, thresholds, is handed to the Thresholds
 * adapter that moshi resolves at construction. fromJson fills a result created before reading. An
 * absent key leaves thresholds null, a repeated key keeps the last object, and any other key is
 * skipped together with its value.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiQuizIRTJsonAdapter(moshi: Moshi) : JsonAdapter<ApiQuizIRT>() {
    private val options: JsonReader.Options = JsonReader.Options.of("thresholds")
    private val thresholdsAdapter: JsonAdapter<ApiQuizIRT.Thresholds?> =
        moshi.adapter(ApiQuizIRT.Thresholds::class.java, emptySet(), "thresholds")

    override fun toString(): String = "GeneratedJsonAdapter(ApiQuizIRT)"

    override fun fromJson(reader: JsonReader): ApiQuizIRT {
        val result = ApiQuizIRT()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> result.thresholds = thresholdsAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return result
    }

    override fun toJson(writer: JsonWriter, value: ApiQuizIRT?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("thresholds")
        // The JSON shape of the nested object is decided entirely by the resolved Thresholds
        // adapter.
        thresholdsAdapter.toJson(writer, value.thresholds)
        writer.endObject()
    }
}
