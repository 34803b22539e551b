/*
 * Converts JSON objects to and from ApiTestAnalysisCriteria with Moshi, using the keys dimension,
 * max and min. dimension is a nullable string tracked by a presence flag. max and min are non-null
 * ints: an explicit null raises an error, and a missing key leaves the object's default in place.
 * Unknown keys are skipped. toJson writes all three keys and rejects a null root.
 */
package com.jaldevan.balthazar.android.content.network.entities.dimensionTest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiTestAnalysisCriteriaJsonAdapter(moshi: Moshi) : JsonAdapter<ApiTestAnalysisCriteria>() {
    private val options: JsonReader.Options = JsonReader.Options.of("dimension", "max", "min")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "dimension")

    /**
     * The primitive Int adapter is shared by max and min, so a JSON null for either is not
     * accepted as a value.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "max")

    /**
     * 45 is 21 for "GeneratedJsonAdapter(", 23 for "ApiTestAnalysisCriteria" and 1 for ")".
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("ApiTestAnalysisCriteria").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiTestAnalysisCriteria {
        var dimension: String? = null
        var max: Int? = null
        var min: Int? = null

        // Only dimension needs a flag, because it is the only key whose read can legitimately
        // yield null.
        var dimensionSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    dimension = nullableStringAdapter.fromJson(reader)
                    dimensionSet = true
                }
                1 -> {
                    max = intAdapter.fromJson(reader)
                    if (max == null) {
                        throw Util.unexpectedNull("max", "max", reader)
                    }
                }
                2 -> {
                    min = intAdapter.fromJson(reader)
                    if (min == null) {
                        throw Util.unexpectedNull("min", "min", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                else -> Unit
            }
        }
        reader.endObject()
        return ApiTestAnalysisCriteria().also {
            if (dimensionSet) {
                it.dimension = dimension
            }
            // For example, {"dimension":"x","max":10} sets dimension to "x" and max to 10, while
            // min keeps the value ApiTestAnalysisCriteria() starts with.
            it.max = max ?: it.max
            it.min = min ?: it.min
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiTestAnalysisCriteria?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dimension")
        nullableStringAdapter.toJson(writer, value_.dimension)
        writer.name("max")
        intAdapter.toJson(writer, value_.max)
        writer.name("min")
        intAdapter.toJson(writer, value_.min)
        writer.endObject()
    }
}
