/*
 * Converts ApiExerciceItemBlank to and from JSON objects with Moshi. It hands the choices list and
 * the id string to adapters fetched once from the supplied Moshi when the adapter is built.
 * fromJson first reads every name into locals, then builds a fresh object and assigns only the
 * properties whose names appeared. toJson writes both names in a fixed order.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("unused")
class ApiExerciceItemBlankJsonAdapter(moshi: Moshi) : JsonAdapter<ApiExerciceItemBlank>() {
    /**
     * Index order matters: selectName returns 0 for choices and 1 for id, which matches the when
     * branches in fromJson; any other name gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("choices", "id")

    /**
     * Looked up once per adapter instance, so the element adapter is not resolved again on every
     * read.
     */
    private val nullableListOfNullableApiExerciceItemChoiceAdapter: JsonAdapter<List<ApiExerciceItemChoice>?> =
        moshi.adapter<List<ApiExerciceItemChoice>?>(
            Types.newParameterizedType(
                MutableList::class.java,
                ApiExerciceItemChoice::class.java
            ),
            emptySet(), "choices"
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(
            String::class.java,
            emptySet(), "id"
        )


    @Suppress("unused")
    override fun toString(): String {
        return "GeneratedJsonAdapter(ApiExerciceItemBlank)"
    }

    override fun fromJson(reader: JsonReader): ApiExerciceItemBlank? {
        var choicesField: List<ApiExerciceItemChoice>? = null
        var idField: String? = null
        // The Set flags tell an explicit JSON null apart from an absent name, though both leave
        // the property null here, since its default is null too.
        var choicesFieldSet = false
        var idFieldSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    choicesField = nullableListOfNullableApiExerciceItemChoiceAdapter.fromJson(reader)
                    choicesFieldSet = true
                }
                1 -> {
                    idField = nullableStringAdapter.fromJson(reader)
                    idFieldSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be skipped; otherwise the next selectName
                    // would be called while the reader sits on a value instead of a name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The object is built only after endObject, so a malformed body throws before any instance
        // is returned.
        val result = ApiExerciceItemBlank()
        if (choicesFieldSet) {
            result.choices = choicesField
        }
        if (idFieldSet) {
            result.id = idField
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ApiExerciceItemBlank?) {
        // A null blank is rejected here, and callers that may pass null need the nullSafe wrapper
        // named in the message.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("choices")
        nullableListOfNullableApiExerciceItemChoiceAdapter.toJson(writer, value_.choices)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }
}
