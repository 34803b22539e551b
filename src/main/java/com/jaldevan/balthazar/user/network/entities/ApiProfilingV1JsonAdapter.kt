/*
 * Reads and writes ApiProfilingV1 with Moshi and maps the JSON key profiling_Schema to the steps
 * property. fromJson matches names against the two-entry options table and records each value with
 * a presence flag. It then assigns only the keys that appeared to a new instance. toJson always
 * writes both names in a fixed order. Each step element is handled by the list adapter Moshi
 * resolves for ApiProfilingV1Step.
 */
package com.jaldevan.balthazar.user.network.entities

import com.jaldevan.balthazar.user.network.entities.ApiProfilingV1.ApiProfilingV1Step
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiProfilingV1JsonAdapter(moshi: Moshi) : JsonAdapter<ApiProfilingV1>() {
    /**
     * Index 0 is id and index 1 is profiling_Schema, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "profiling_Schema")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
          emptySet(), "id")

    private val nullableListOfApiProfilingV1StepAdapter: JsonAdapter<List<ApiProfilingV1Step>?> =
          moshi.adapter(Types.newParameterizedType(List::class.java, ApiProfilingV1Step::class.java),
          emptySet(), "steps")

    /**
     * 36 is 21 for the prefix, plus 14 for ApiProfilingV1, plus 1 for the parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ApiProfilingV1").append(')')
    }

    /**
     * For example, {"profiling_Schema":[],"x":1} gives an instance whose steps is an empty list,
     * whose id keeps its constructor null, and which ignores x.
     */
    override fun fromJson(reader: JsonReader): ApiProfilingV1 {
        var id: String? = null
        var steps: List<ApiProfilingV1Step>? = null

        // A key sent with JSON null still sets its flag and assigns null; a missing key never
        // reaches the setter.
        var id_set = false
        var steps_set = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                  id = nullableStringAdapter.fromJson(reader)
                  id_set = true
                }
                1 -> {
                  steps = nullableListOfApiProfilingV1StepAdapter.fromJson(reader)
                  steps_set = true
                }
                -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  // The whole value under the unknown name is consumed, nested content included.
                  reader.skipValue()
                }
            }
        }
        reader.endObject()
        val apiProfilingV1 = ApiProfilingV1()
        if (id_set) {
          apiProfilingV1.id = id
        }
        if (steps_set) {
          apiProfilingV1.steps = steps
        }
        return apiProfilingV1
    }

    /**
     * A null value throws instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: ApiProfilingV1?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("profiling_Schema")
        nullableListOfApiProfilingV1StepAdapter.toJson(writer, value.steps)
        writer.endObject()
    }
}
