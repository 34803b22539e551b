/*
 * Converts ApiFormNextStep.ApiFormRecapEntry to and from JSON with Moshi. Keys are matched by
 * index against the options table, and decoded values are held in locals with per-property
 * presence flags. Only keys that are present overwrite the defaults of a freshly built entry. The
 * JSON key isUserField maps to the userField property in both directions.
 */
package com.jaldevan.balthazar.user.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiFormNextStep_ApiFormRecapEntryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiFormNextStep.ApiFormRecapEntry>() {

    /**
     * Index 3 is the JSON name isUserField; the when branches in fromJson depend on this exact
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "label", "name", "stepId", "isUserField", "value"
    )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "label")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "userField")
    /**
     * The Object adapter decodes value into standard JSON types such as maps, lists, strings,
     * booleans or Double for numbers, so a JSON 3 arrives as 3.0.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> =
        moshi.adapter(Any::class.java, emptySet(), "value")

    override fun toString(): String = "GeneratedJsonAdapter(ApiFormNextStep.ApiFormRecapEntry)"

    override fun fromJson(reader: JsonReader): ApiFormNextStep.ApiFormRecapEntry {
        var label: String? = null
        var name: String? = null
        var stepId: String? = null
        var userField: Boolean? = null
        var value: Any? = null
        // Nullable properties are only assigned when present in the JSON
        var labelDeclared = false
        var nameDeclared = false
        var stepIdDeclared = false
        var valueDeclared = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> {
                    label = nullableStringAdapter.fromJson(reader)
                    labelDeclared = true
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    nameDeclared = true
                }
                2 -> {
                    stepId = nullableStringAdapter.fromJson(reader)
                    stepIdDeclared = true
                }
                3 -> {
                    // A JSON null for isUserField throws, and the exception names both the
                    // property userField and the JSON key isUserField.
                    userField = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "userField", "isUserField", reader
                    )
                }
                4 -> {
                    value = nullableAnyAdapter.fromJson(reader)
                    valueDeclared = true
                }
            }
        }
        reader.endObject()

        val result = ApiFormNextStep.ApiFormRecapEntry()
        if (labelDeclared) result.label = label
        if (nameDeclared) result.name = name
        if (stepIdDeclared) result.stepId = stepId
        // A missing isUserField leaves userField at its default of false.
        result.userField = userField ?: result.userField
        if (valueDeclared) result.value = value
        return result
    }

    override fun toJson(writer: JsonWriter, value: ApiFormNextStep.ApiFormRecapEntry?) {
        // Same contract as the outer adapter: a null entry must go through nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("label")
        nullableStringAdapter.toJson(writer, value.label)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("stepId")
        nullableStringAdapter.toJson(writer, value.stepId)
        writer.name("isUserField")
        booleanAdapter.toJson(writer, value.userField)
        writer.name("value")
        // The Object adapter writes value according to its runtime type, for example a map as a
        // JSON object.
        nullableAnyAdapter.toJson(writer, value.value)
        writer.endObject()
    }
}
