/*
 * Reads and writes a single ApiProfilingV1Step with Moshi. fromJson walks the object's names and
 * stores fields and title with flags marking which keys appeared. It then sets only those keys on
 * a new step, so the parent adapter's list of steps is filled one element at a time through this
 * method. toJson emits fields then title for every call.
 */
package com.jaldevan.balthazar.user.network.entities

import com.jaldevan.balthazar.android.forms.network.entities.ApiFormField
import com.jaldevan.balthazar.user.network.entities.ApiProfilingV1.ApiProfilingV1Step
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiProfilingV1_ApiProfilingV1StepJsonAdapter(moshi: Moshi) : JsonAdapter<ApiProfilingV1Step>() {
    /**
     * selectName returns 0 for fields and 1 for title; the when branches below rely on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("fields", "title")

    private val nullableListOfApiFormFieldAdapter: JsonAdapter<List<ApiFormField>?> =
          moshi.adapter(Types.newParameterizedType(List::class.java, ApiFormField::class.java),
          emptySet(), "fields")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
          emptySet(), "title")

    /**
     * 55 is 21 for the prefix, 33 for ApiProfilingV1.ApiProfilingV1Step and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("ApiProfilingV1.ApiProfilingV1Step").append(')')
    }

    /**
     * Example: {"title":"A","title":"B"} ends with title "B", because each repeat of a key simply
     * reassigns it; fields stays at its constructor null.
     */
    override fun fromJson(reader: JsonReader): ApiProfilingV1Step {
        var fields: List<ApiFormField>? = null
        var title: String? = null

        // The flags keep a missing key from calling the setter, while an explicit JSON null still
        // does.
        var fields_set = false
        var title_set = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                  fields = nullableListOfApiFormFieldAdapter.fromJson(reader)
                  fields_set = true
                }
                1 -> {
                  title = nullableStringAdapter.fromJson(reader)
                  title_set = true
                }
                -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  // The unknown name's value is skipped whole, including any nested structure,
                  // before the next name is read.
                  reader.skipValue()
                }
            }
        }
        // The loop exits only when no names remain, so this consumes the closing brace of the step
        // object.
        reader.endObject()
        val apiProfilingV1Step = ApiProfilingV1Step()
        if (fields_set) {
          apiProfilingV1Step.fields = fields
        }
        if (title_set) {
          apiProfilingV1Step.title = title
        }
        return apiProfilingV1Step
    }

    /**
     * Writing requires a non-null step; wrapping with nullSafe() is the way to allow null.
     */
    override fun toJson(writer: JsonWriter, value: ApiProfilingV1Step?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("fields")
        nullableListOfApiFormFieldAdapter.toJson(writer, value.fields)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.endObject()
    }
}
