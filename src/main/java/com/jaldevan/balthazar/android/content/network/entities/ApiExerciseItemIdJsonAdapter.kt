/*
 * Converts between a JSON object and ApiExerciseItemId with Moshi, treating both "id" and
 * "itemType" as nullable strings through one shared string adapter. fromJson matches each key
 * against options by index and skips unknown keys together with their values. Only after the
 * object closes does it build a new ApiExerciseItemId, assigning just the fields whose keys
 * appeared. toJson always emits both keys in a fixed order.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiExerciseItemIdJsonAdapter(moshi: Moshi) : JsonAdapter<ApiExerciseItemId>() {
    /**
     * Key order sets the indices selectName returns, 0 for "id" and 1 for "itemType"; reordering
     * this list without changing the when branches would swap the two fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id","itemType")
    private val nullableStringAdapter: JsonAdapter<String?> =
    moshi.adapter(String::class.java, emptySet(), "id")
    override fun toString(): String = buildString(39) { append("GeneratedJsonAdapter(").append("ApiExerciseItemId").append(')') }
    override fun fromJson(reader: JsonReader): ApiExerciseItemId {
        var id: String? = null
        var itemType: String? = null
        // The _set flags separate a key sent as null, which assigns null, from a missing key,
        // which leaves whatever ApiExerciseItemId() put in that field.
        var id_set = false
        var itemType_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // If a key repeats, each occurrence overwrites the local, so the last value in
                    // the JSON wins.
                    id = this.nullableStringAdapter.fromJson(reader)
                    id_set = true
                }
                1 -> {
                    itemType = this.nullableStringAdapter.fromJson(reader)
                    itemType_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ApiExerciseItemId()
        if (id_set) {
            result.id = id
        }
        if (itemType_set) {
            result.itemType = itemType
        }
        return result
    }
    override fun toJson(writer: JsonWriter, value_: ApiExerciseItemId?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.nullableStringAdapter.toJson(writer, value_.id)
        writer.name("itemType")
        this.nullableStringAdapter.toJson(writer, value_.itemType)
        writer.endObject()
    }
}
