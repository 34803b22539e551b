/*
 * Converts ApiFormStep objects to and from JSON with Moshi. The constructor looks up one delegate
 * adapter per property type. fromJson matches each name against the options table and keeps each
 * known value next to a flag showing the key appeared. It then builds a new ApiFormStep and
 * assigns only the flagged properties, so absent keys keep what the no-argument constructor set.
 * toJson writes all six names in one fixed order.
 */
package com.jaldevan.balthazar.user.network.entities

import com.jaldevan.balthazar.android.forms.network.entities.ApiFormField
import com.jaldevan.balthazar.user.network.entities.ApiFormNextStep.ApiFormRecapEntry
import com.jaldevan.balthazar.user.network.entities.ApiFormNextStep.ApiFormStep
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiFormNextStep_ApiFormStepJsonAdapter(moshi: Moshi) : JsonAdapter<ApiFormStep>() {
    /**
     * The position of each name here is the index selectName returns in fromJson, so reordering or
     * adding names must be matched in the when branches; unknown names give -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("fields", "id", "index",
      "name", "recap", "title")

    private val nullableListOfApiFormFieldAdapter: JsonAdapter<List<ApiFormField>?> =
          moshi.adapter(Types.newParameterizedType(List::class.java, ApiFormField::class.java),
          emptySet(), "fields")

    /**
     * One string adapter serves id, name and title.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
          emptySet(), "id")

    /**
     * Asking for the primitive int type gets Moshi's int adapter, which fails on JSON null, so
     * index is the only property read as non-null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
          emptySet(), "index")

    private val nullableListOfNullableApiFormRecapEntryAdapter: JsonAdapter<List<ApiFormRecapEntry>?> =
          moshi.adapter(Types.newParameterizedType(List::class.java, ApiFormRecapEntry::class.java),
          emptySet(), "recap")

    /**
     * 49 is the length of the built text: 21 for the prefix, 27 for the type name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("ApiFormNextStep.ApiFormStep").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiFormStep {
        var fields: List<ApiFormField>? = null
        var id: String? = null
        var index: Int? = null
        var name: String? = null
        var recap: List<ApiFormRecapEntry>? = null
        var title: String? = null

        // Each flag separates an absent key from one sent as JSON null: a present null still
        // overwrites the property, while an absent key leaves it untouched.
        var fields_set = false
        var id_set = false
        var index_set = false
        var name_set = false
        var recap_set = false
        var title_set = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                  fields = nullableListOfApiFormFieldAdapter.fromJson(reader)
                  fields_set = true
                }
                1 -> {
                  id = nullableStringAdapter.fromJson(reader)
                  id_set = true
                }
                2 -> {
                  index = intAdapter.fromJson(reader)
                  // If the delegate returns null, unexpectedNull builds an exception naming the
                  // property and the reader's path, so the whole read fails instead of storing
                  // null.
                  if (index == null) {
                      throw Util.unexpectedNull("index", "index", reader)
                  }
                  index_set = true
                }
                3 -> {
                  name = nullableStringAdapter.fromJson(reader)
                  name_set = true
                }
                4 -> {
                  recap = nullableListOfNullableApiFormRecapEntryAdapter.fromJson(reader)
                  recap_set = true
                }
                5 -> {
                  title = nullableStringAdapter.fromJson(reader)
                  title_set = true
                }
                -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  // skipValue also consumes a nested object or array under the unknown name, so
                  // the reader stays aligned on the next name.
                  reader.skipValue()
                }
            }
        }
        reader.endObject()
        val apiFormStep = ApiFormStep()
        if (fields_set) {
          apiFormStep.fields = fields
        }
        if (id_set) {
          apiFormStep.id = id
        }
        if (index_set) {
          // index_set only becomes true after the null check above has passed, so this cast always
          // unboxes a non-null Int.
          apiFormStep.index = index as Int
        }
        if (name_set) {
          apiFormStep.name = name
        }
        if (recap_set) {
          apiFormStep.recap = recap
        }
        if (title_set) {
          apiFormStep.title = title
        }
        return apiFormStep
    }

    override fun toJson(writer: JsonWriter, value: ApiFormStep?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every property is handed to its delegate even when null; Moshi then writes a JSON null
        // or drops the name, depending on the writer's serializeNulls setting.
        writer.name("fields")
        nullableListOfApiFormFieldAdapter.toJson(writer, value.fields)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("index")
        intAdapter.toJson(writer, value.index)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("recap")
        nullableListOfNullableApiFormRecapEntryAdapter.toJson(writer, value.recap)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.endObject()
    }
}
