/*
 * Reads and writes the single uniqueDifficultyParameter of an ApiQuestionIRT through Moshi's boxed
 * Float adapter. fromJson assigns straight into a result created before reading, with no flags. A
 * missing key leaves the property at its null initializer, and an explicit null also yields null.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiQuestionIRTJsonAdapter(moshi: Moshi) : JsonAdapter<ApiQuestionIRT>() {
    private val options: JsonReader.Options = JsonReader.Options.of("uniqueDifficultyParameter")
    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "uniqueDifficultyParameter")

    override fun toString(): String = "GeneratedJsonAdapter(ApiQuestionIRT)"

    override fun fromJson(reader: JsonReader): ApiQuestionIRT {
        val result = ApiQuestionIRT()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON number such as 0.75 becomes 0.75f, and a repeated key keeps the last
                // value.
                0 -> result.uniqueDifficultyParameter = nullableFloatAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return result
    }

    override fun toJson(writer: JsonWriter, value: ApiQuestionIRT?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uniqueDifficultyParameter")
        nullableFloatAdapter.toJson(writer, value.uniqueDifficultyParameter)
        writer.endObject()
    }
}
