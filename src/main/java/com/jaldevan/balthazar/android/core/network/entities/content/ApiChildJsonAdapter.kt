/*
 * Reads and writes ApiChild as a JSON object with keys contentType, id and type, each a nullable
 * string handled by one shared string adapter. fromJson collects values in locals, then copies
 * onto a fresh ApiChild only the keys that appeared in the input, while toJson writes all three
 * keys in a fixed order.
 */
package com.jaldevan.balthazar.android.core.network.entities.content

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiChildJsonAdapter(moshi: Moshi) : JsonAdapter<ApiChild>() {
    /**
     * The positions here are the indices selectName returns, so the when branches 0, 1 and 2 must
     * stay in this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("contentType", "id", "type")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "contentType")
    override fun toString(): String = buildString(30) {
 append("GeneratedJsonAdapter(").append("ApiChild").append(')') }

    override fun fromJson(reader: JsonReader): ApiChild {
        var contentType: String? = null
        var id: String? = null
        var type: String? = null
        // These flags separate an absent key, which keeps the value the no-arg constructor gave,
        // from an explicit JSON null, which overwrites it with null.
        var contentType_set = false
        var id_set = false
        var type_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    contentType = this.nullableStringAdapter.fromJson(reader)
                    contentType_set = true
                }
                1 -> {
                    id = this.nullableStringAdapter.fromJson(reader)
                    id_set = true
                }
                2 -> {
                    type = this.nullableStringAdapter.fromJson(reader)
                    type_set = true
                }
                -1 -> {
                    // Unknown keys return -1, and skipping both the name and the value keeps the
                    // reader positioned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ApiChild()
        if (contentType_set) {
            result.contentType = contentType
        }
        if (id_set) {
            result.id = id
        }
        if (type_set) {
            result.type = type
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: ApiChild?) {
        // Null input throws rather than writing JSON null; wrapping the adapter with nullSafe()
        // makes null writable.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("contentType")
        this.nullableStringAdapter.toJson(writer, value.contentType)
        writer.name("id")
        this.nullableStringAdapter.toJson(writer, value.id)
        writer.name("type")
        this.nullableStringAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
