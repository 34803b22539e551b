/*
 * Converts ApiFormStep to and from a JSON object with the keys fields, locked, name and title.
 * fromJson reads each known key into a local holder and then copies the holders onto a fresh
 * ApiFormStep, so a key missing from the input leaves that property at whatever the no-argument
 * constructor set. toJson writes all four keys in a fixed order. The nested adapters come from the
 * Moshi instance passed in, so the fields list uses whatever adapter that Moshi supplies for
 * ApiFormField.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiFormStepJsonAdapter(moshi: Moshi) : JsonAdapter<ApiFormStep>() {
  /**
   * The position of each name in this list is the branch number in fromJson's when, so reordering
   * the list changes which property a key fills.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("fields", "locked", "name", "title")

  private val fieldsAdapter: JsonAdapter<List<ApiFormField>?> =
      moshi.adapter<List<ApiFormField>?>(Types.newParameterizedType(List::class.java,
      ApiFormField::class.java), emptySet(), "fields")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java, emptySet(),
      "locked")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "name")

  /**
   * The capacity 33 is the exact length of the label: 21 characters of prefix, 11 for the class
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ApiFormStep").append(')')
    }

  override fun fromJson(reader: JsonReader): ApiFormStep {
    var fields_: List<ApiFormField>? = null
    var locked_: Boolean? = null
    var name_: String? = null
    var title_: String? = null
    var fields_set = false
    var name_set = false
    var title_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          fields_ = fieldsAdapter.fromJson(reader)
          fields_set = true
        }
        1 -> locked_ = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("locked", "locked", reader)
        2 -> {
          name_ = stringAdapter.fromJson(reader)
          name_set = true
        }
        3 -> {
          title_ = stringAdapter.fromJson(reader)
          title_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ApiFormStep()
    // The set flags tell an explicit null apart from an absent key: {"fields": null} makes fields
    // null, while input with no fields key keeps the constructor's value.
    result.fields = if (fields_set) fields_ else result.fields
    result.locked = locked_ ?: result.locked
    result.name = if (name_set) name_ else result.name
    result.title = if (title_set) title_ else result.title
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ApiFormStep?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("fields")
    fieldsAdapter.toJson(writer, value_.fields)
    writer.name("locked")
    booleanAdapter.toJson(writer, value_.locked)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }
}
