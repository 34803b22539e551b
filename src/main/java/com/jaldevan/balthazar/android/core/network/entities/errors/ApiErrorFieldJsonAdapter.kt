/*
 * Converts ApiErrorField to and from a JSON object whose only known key is message, a nullable
 * string. Unknown keys are skipped on read, and a write always emits the message key.
 */
package com.jaldevan.balthazar.android.core.network.entities.errors

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiErrorFieldJsonAdapter(moshi: Moshi) : JsonAdapter<ApiErrorField>() {
    private val options: JsonReader.Options = JsonReader.Options.of("message")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "message")
    override fun toString(): String = buildString(35) { append("GeneratedJsonAdapter(").append("ApiErrorField").append(')') }

    override fun fromJson(reader: JsonReader): ApiErrorField {
        var message: String? = null
        // Set only when message appears, so {"message": null} clears the property while {} keeps
        // the value the constructor gave it.
        var message_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    message = this.nullableStringAdapter.fromJson(reader)
                    message_set = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ApiErrorField()
        if (message_set) {
            result.message = message
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: ApiErrorField?) {
        // Throws on null input; callers that want null written must wrap the adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Whether a null message is written as null or dropped along with its name depends on the
        // writer's serializeNulls setting.
        writer.name("message")
        this.nullableStringAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
