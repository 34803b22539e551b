/*
 * Converts ApiExerciceItemChoice to and from JSON objects with Moshi. The two strings, the nested
 * dimension-test config and the correctness flag each go to an adapter fetched once from the
 * supplied Moshi. fromJson collects values into locals while it scans names, then creates a
 * default instance and copies across only what was present. toJson always writes all four names in
 * alphabetical order.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.jaldevan.balthazar.android.content.network.entities.ApiExerciceItemChoice.ApiExerciceItemChoiceimensionTestConfig
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class ApiExerciceItemChoiceJsonAdapter(moshi: Moshi) : JsonAdapter<ApiExerciceItemChoice>() {
    /**
     * selectName maps these names to 0 through 3 in this order, so dimensionTest gives 1 and an
     * unknown name gives -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("contentHtml", "dimensionTest", "id", "isCorrect")

    /**
     * Shared by contentHtml and id, since both are nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(
            String::class.java,
            emptySet(), "contentHtml"
        )

    private val nullableApiExerciceItemChoiceimensionTestConfigAdapter:
            JsonAdapter<ApiExerciceItemChoiceimensionTestConfig?> = moshi.adapter(
        ApiExerciceItemChoiceimensionTestConfig::class.java,
        emptySet(), "dimensionTest")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(
            Boolean::class.java,
            emptySet(), "isCorrect"
        )


    @Suppress("unused")
    override fun toString(): String {
        return "GeneratedJsonAdapter(ApiExerciceItemChoice)"
    }

    override fun fromJson(reader: JsonReader): ApiExerciceItemChoice? {
        var contentHtmlField: String? = null
        var dimensionTestField: ApiExerciceItemChoiceimensionTestConfig? = null
        var idField: String? = null
        // Kept nullable as a holder for a non-null Boolean, so null here means the name never
        // appeared and no separate Set flag is needed.
        var isCorrectField: Boolean? = null
        var contentHtmlFieldSet = false
        var dimensionTestFieldSet = false
        var idFieldSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    contentHtmlField = nullableStringAdapter.fromJson(reader)
                    contentHtmlFieldSet = true
                }
                1 -> {
                    dimensionTestField = nullableApiExerciceItemChoiceimensionTestConfigAdapter.fromJson(reader)
                    dimensionTestFieldSet = true
                }
                2 -> {
                    idField = nullableStringAdapter.fromJson(reader)
                    idFieldSet = true
                }
                3 -> {
                    isCorrectField = booleanAdapter.fromJson(reader)
                    // An explicit JSON null for isCorrect is not accepted: it raises an exception
                    // that names the field instead of quietly becoming false.
                    if (isCorrectField == null) {
                        throw Util.unexpectedNull("isCorrect", "isCorrect", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ApiExerciceItemChoice()
        if (contentHtmlFieldSet) {
            result.contentHtml = contentHtmlField
        }
        if (dimensionTestFieldSet) {
            result.dimensionTest = dimensionTestField
        }
        if (idFieldSet) {
            result.id = idField
        }
        // An absent isCorrect keeps the constructor default, so {"id":"a"} gives isCorrect false,
        // while {"isCorrect":true} gives true.
        result.isCorrect = isCorrectField ?: result.isCorrect
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ApiExerciceItemChoice?) {
        // Writing a null choice is rejected outright, and nullable values need the nullSafe
        // wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("contentHtml")
        nullableStringAdapter.toJson(writer, value_.contentHtml)
        writer.name("dimensionTest")
        // dimensionTest is passed on even when it is null, and the nested adapter decides how that
        // value is written.
        nullableApiExerciceItemChoiceimensionTestConfigAdapter.toJson(writer, value_.dimensionTest)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("isCorrect")
        booleanAdapter.toJson(writer, value_.isCorrect)
        writer.endObject()
    }
}
