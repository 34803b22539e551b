/*
 * Reads and writes ApiFormSubField as a JSON object with the keys label, name, options and
 * validation. fromJson collects each recognized key into a local with a set flag, then assigns
 * those locals to a new ApiFormSubField; toJson writes the same four keys in a fixed order. The
 * nested options and validation lists go to list adapters obtained from the Moshi instance given
 * to the constructor.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiFormSubFieldJsonAdapter(moshi: Moshi) : JsonAdapter<ApiFormSubField>() {
  private val options: JsonReader.Options = JsonReader.Options.of("label", "name", "options", "validation")

  /**
   * One string adapter serves both label and name.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "label")

  private val optionsAdapter: JsonAdapter<List<ApiFormSubFieldOption>?> =
      moshi.adapter<List<ApiFormSubFieldOption>?>(Types.newParameterizedType(List::class.java,
      ApiFormSubFieldOption::class.java), emptySet(), "options")

  private val validationAdapter: JsonAdapter<List<ApiFormFieldValidation>?> =
      moshi.adapter<List<ApiFormFieldValidation>?>(Types.newParameterizedType(List::class.java,
      ApiFormFieldValidation::class.java), emptySet(), "validation")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("ApiFormSubField").append(')')
    }

  override fun fromJson(reader: JsonReader): ApiFormSubField {
    var label: String? = null
    var name: String? = null
    var options_: List<ApiFormSubFieldOption>? = null
    var validation: List<ApiFormFieldValidation>? = null
    var label_set = false
    var name_set = false
    var options_set = false
    var validation_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's position in options, from 0 to 3, or -1 for a key that is not
      // listed; if a key repeats, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> {
          label = stringAdapter.fromJson(reader)
          label_set = true
        }
        1 -> {
          name = stringAdapter.fromJson(reader)
          name_set = true
        }
        2 -> {
          options_ = optionsAdapter.fromJson(reader)
          options_set = true
        }
        3 -> {
          validation = validationAdapter.fromJson(reader)
          validation_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ApiFormSubField()
    // Every property of ApiFormSubField starts as null, so an absent key and an explicit null both
    // leave the property null here.
    result.label = if (label_set) label else result.label
    result.name = if (name_set) name else result.name
    result.options = if (options_set) options_ else result.options
    result.validation = if (validation_set) validation else result.validation
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ApiFormSubField?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("label")
    stringAdapter.toJson(writer, value_.label)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("options")
    optionsAdapter.toJson(writer, value_.options)
    writer.name("validation")
    validationAdapter.toJson(writer, value_.validation)
    writer.endObject()
  }
}
