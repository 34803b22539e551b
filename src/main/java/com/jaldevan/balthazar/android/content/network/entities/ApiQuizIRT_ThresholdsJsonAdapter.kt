/*
 * Reads and writes the low and high theta thresholds of ApiQuizIRT.Thresholds, both through one
 * boxed Double adapter. Values go straight onto a result built before reading. For example,
 * {"low": -0.5, "high": 1.2, "mid": 0} gives low -0.5 and high 1.2 and skips mid, while a missing
 * key leaves that threshold null.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiQuizIRT_ThresholdsJsonAdapter(moshi: Moshi) : JsonAdapter<ApiQuizIRT.Thresholds>() {
    private val options: JsonReader.Options = JsonReader.Options.of("low", "high")
    /**
     * Shared by low and high; the "low" label does not bind it to that key. The boxed type lets a
     * JSON null through as null.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "low")

    override fun toString(): String = "GeneratedJsonAdapter(ApiQuizIRT.Thresholds)"

    override fun fromJson(reader: JsonReader): ApiQuizIRT.Thresholds {
        val result = ApiQuizIRT.Thresholds()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> result.low = nullableDoubleAdapter.fromJson(reader)
                1 -> result.high = nullableDoubleAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return result
    }

    override fun toJson(writer: JsonWriter, value: ApiQuizIRT.Thresholds?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("low")
        nullableDoubleAdapter.toJson(writer, value.low)
        writer.name("high")
        nullableDoubleAdapter.toJson(writer, value.high)
        writer.endObject()
    }
}
