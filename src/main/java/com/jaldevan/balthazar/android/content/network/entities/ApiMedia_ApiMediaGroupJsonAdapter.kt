/*
 * Moshi adapter for the nested ApiMedia.ApiMediaGroup that maps its single "name" key to a
 * nullable string. fromJson reads the object, skips any other key, and sets name on a new group
 * only when the key was present; toJson always writes the name key.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiMedia_ApiMediaGroupJsonAdapter(moshi: Moshi) : JsonAdapter<ApiMedia.ApiMediaGroup>() {
    /**
     * Only "name" is known, so selectName returns 0 for it and -1 for every other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name")
    private val nullableStringAdapter: JsonAdapter<String?> =
    moshi.adapter(String::class.java, emptySet(), "name")
    override fun toString(): String = buildString(44) { append("GeneratedJsonAdapter(").append("ApiMedia.ApiMediaGroup").append(')') }
    override fun fromJson(reader: JsonReader): ApiMedia.ApiMediaGroup {
        var name: String? = null
        var name_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    name = this.nullableStringAdapter.fromJson(reader)
                    name_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ApiMedia.ApiMediaGroup()
        // For {"name":null} the flag is true and name is set to null; for {} the flag stays false
        // and the constructor's default remains.
        if (name_set) {
            result.name = name
        }
        return result
    }
    override fun toJson(writer: JsonWriter, value_: ApiMedia.ApiMediaGroup?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        this.nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
