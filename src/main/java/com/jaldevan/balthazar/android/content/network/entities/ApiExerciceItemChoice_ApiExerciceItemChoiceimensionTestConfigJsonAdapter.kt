/*
 * Converts the dimension-test config nested in ApiExerciceItemChoice to and from a JSON object
 * with Moshi. It scans names into locals, then creates a default config and fills it. dimension
 * may be null or absent. weight must be a number when present and stays at 0 when missing. toJson
 * writes both names, dimension first.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiExerciceItemChoice_ApiExerciceItemChoiceimensionTestConfigJsonAdapter(
        moshi: Moshi) : JsonAdapter<ApiExerciceItemChoice.ApiExerciceItemChoiceimensionTestConfig>() {
    /**
     * The order fixes the selectName results: dimension is 0 and weight is 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("dimension", "weight")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "dimension")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
        emptySet(), "weight")


    override fun toString(): String {
        return "GeneratedJsonAdapter(ApiExerciceItemChoice.ApiExerciceItemChoiceimensionTestConfig)"
    }

    override fun fromJson(reader: JsonReader): ApiExerciceItemChoice.ApiExerciceItemChoiceimensionTestConfig? {
        var dimensionField: String? = null
        // Nullable only to record whether weight was read; once read, the check below ensures it
        // is never null.
        var weightField: Int? = null
        var dimensionFieldSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    dimensionField = nullableStringAdapter.fromJson(reader)
                    dimensionFieldSet = true
                }
                1 -> {
                    weightField = intAdapter.fromJson(reader)
                    // A JSON null weight raises an exception naming the field rather than becoming
                    // 0.
                    if (weightField == null) {
                        throw Util.unexpectedNull("weight", "weight", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ApiExerciceItemChoice.ApiExerciceItemChoiceimensionTestConfig()
        if (dimensionFieldSet) {
            result.dimension = dimensionField
        }
        // A missing weight falls back to the class default, so {"dimension":"x"} gives weight 0
        // and {"weight":3} gives 3.
        result.weight = weightField ?: result.weight
        return result
    }

    override fun toJson(writer: JsonWriter,
            value_: ApiExerciceItemChoice.ApiExerciceItemChoiceimensionTestConfig?) {
        // Null configs are refused here, and nullable values need the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dimension")
        nullableStringAdapter.toJson(writer, value_.dimension)
        writer.name("weight")
        intAdapter.toJson(writer, value_.weight)
        writer.endObject()
    }
}
