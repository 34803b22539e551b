/*
 * Converts ApiErrorFieldList to and from a JSON object whose key email holds an object of names to
 * ApiErrorField values. The nested object goes to a map adapter that Moshi builds from the
 * parameterized type, and that adapter in turn uses Moshi's ApiErrorField adapter for each value.
 */
package com.jaldevan.balthazar.android.core.network.entities.errors

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiErrorFieldListJsonAdapter(moshi: Moshi) : JsonAdapter<ApiErrorFieldList>() {
    private val options: JsonReader.Options = JsonReader.Options.of("email")
    private val mapOfStringApiErrorFieldAdapter: JsonAdapter<Map<String, ApiErrorField>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, ApiErrorField::class.java), emptySet(), "errorFieldMap")
    override fun toString(): String = buildString(39) { append("GeneratedJsonAdapter(").append("ApiErrorFieldList").append(')') }

    override fun fromJson(reader: JsonReader): ApiErrorFieldList {
        var errorFieldMap: Map<String, ApiErrorField>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for email is rejected with a JsonDataException naming
                // errorFieldMap and email, unlike the nullable keys in the other adapters.
                0 -> errorFieldMap = this.mapOfStringApiErrorFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorFieldMap", "email", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiErrorFieldList().apply {
            // When email was absent the local stays null, so the empty map from the constructor is
            // kept.
            this.errorFieldMap = errorFieldMap ?: this.errorFieldMap
        }
    }

    override fun toJson(writer: JsonWriter, value: ApiErrorFieldList?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        // The map is written as is under email, so an empty map gives {"email":{}}.
        this.mapOfStringApiErrorFieldAdapter.toJson(writer, value.errorFieldMap)
        writer.endObject()
    }
}
