/*
 * Reads and writes ApiProfileField as a JSON object with four keys. Both adapters are obtained
 * once from the Moshi instance at construction: a nullable String adapter for label and name, and
 * an Any adapter for value and valueId. fromJson matches each name against the prebuilt option
 * table and gathers values into locals before building the result. toJson always emits the four
 * names in a fixed order.
 */
package com.jaldevan.balthazar.android.user.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiProfileFieldJsonAdapter(moshi: Moshi) : JsonAdapter<ApiProfileField>() {
    /**
     * This index order is the contract for the when branches in fromJson: label is 0, name 1,
     * value 2 and valueId 3, so reordering one without the other swaps fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("label", "name", "value", "valueId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "label")

    /**
     * Moshi's Any adapter yields maps, lists, strings, booleans or doubles, so a JSON valueId of 5
     * comes back as 5.0.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "value")

    override fun toString(): String = "GeneratedJsonAdapter(ApiProfileField)"

    override fun fromJson(reader: JsonReader): ApiProfileField {
        var label: String? = null
        var name: String? = null
        var value: Any? = null
        var valueId: Any? = null
        var labelSet = false
        var nameSet = false
        var valueSet = false
        var valueIdSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    label = nullableStringAdapter.fromJson(reader)
                    labelSet = true
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    nameSet = true
                }
                2 -> {
                    value = nullableAnyAdapter.fromJson(reader)
                    valueSet = true
                }
                3 -> {
                    valueId = nullableAnyAdapter.fromJson(reader)
                    valueIdSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A field is copied only if its key appeared in the JSON. An explicit null overwrites the
        // default, while a missing key leaves the default untouched.
        val result = ApiProfileField().apply {
            if (labelSet) {
                this.label = label
            }
            if (nameSet) {
                this.name = name
            }
            if (valueSet) {
                this.value = value
            }
            if (valueIdSet) {
                this.valueId = valueId
            }
        }
        return result
    }

    /**
     * Names are written even for null fields; a writer that does not serialize nulls drops those
     * pairs from the output.
     */
    override fun toJson(writer: JsonWriter, value_: ApiProfileField?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("label")
        nullableStringAdapter.toJson(writer, value_.label)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("value")
        nullableAnyAdapter.toJson(writer, value_.value)
        writer.name("valueId")
        nullableAnyAdapter.toJson(writer, value_.valueId)
        writer.endObject()
    }
}
