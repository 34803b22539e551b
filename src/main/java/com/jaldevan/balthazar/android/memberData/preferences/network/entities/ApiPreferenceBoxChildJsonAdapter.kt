/*
 * Reads and writes ApiPreferenceBoxChild as a JSON object with optional name and type strings,
 * using one nullable String adapter taken from the given Moshi instance. fromJson matches keys
 * against a prebuilt options table and skips any other key together with its value. It assigns
 * only the fields whose keys appeared, so absent keys keep the object's own defaults. toJson
 * writes both keys every time, emitting null for unset fields, and throws on a null object.
 */
package com.jaldevan.balthazar.android.memberData.preferences.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiPreferenceBoxChildJsonAdapter(moshi: Moshi) : JsonAdapter<ApiPreferenceBoxChild>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "type")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "name")

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ApiPreferenceBoxChild").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiPreferenceBoxChild {
        var name: String? = null
        var type: String? = null
        // The flags tell an absent key apart from an explicit JSON null: both leave the local at
        // null, but only the explicit null is copied onto the result.
        var name_set = false
        var type_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options (0 for name, 1 for type) or -1 for any
            // key not in the table.
            when (reader.selectName(this.options)) {
                0 -> {
                    name = this.nullableStringAdapter.fromJson(reader)
                    name_set = true
                }
                1 -> {
                    type = this.nullableStringAdapter.fromJson(reader)
                    type_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ApiPreferenceBoxChild()
        if (name_set) {
            result.name = name
        }
        if (type_set) {
            result.type = type
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ApiPreferenceBoxChild?) {
        // A null object throws here instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        this.nullableStringAdapter.toJson(writer, value_.name)
        writer.name("type")
        this.nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
