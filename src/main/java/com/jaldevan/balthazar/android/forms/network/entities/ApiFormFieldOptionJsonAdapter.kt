/*
 * Converts ApiFormFieldOption to and from JSON with Moshi, covering iconUrl, name, subfield and
 * value. displayIf is not among its keys. Subfield objects go to the adapter Moshi supplies for
 * ApiFormSubField. fromJson assigns only the keys present in the input, and toJson writes all
 * four.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * ```kotlin
 * // GENERATED CODE DON'T TOUCH
 * ```
 */
public class ApiFormFieldOptionJsonAdapter(moshi: Moshi) : JsonAdapter<ApiFormFieldOption>() {
  /**
   * In alphabetical order, iconUrl is index 0 and value is index 3, and these indices match the
   * when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("iconUrl", "name", "subfield",
      "value")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "iconUrl")

  private val nullableApiFormSubFieldAdapter: JsonAdapter<ApiFormSubField?> =
      moshi.adapter(ApiFormSubField::class.java, emptySet(), "subfield")

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ApiFormFieldOption").append(')') }

  public override fun fromJson(reader: JsonReader): ApiFormFieldOption {
    var iconUrl: String? = null
    var name: String? = null
    var subfield: ApiFormSubField? = null
    var value: String? = null
    var iconUrl_set = false
    var name_set = false
    var subfield_set = false
    var value_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            iconUrl = nullableStringAdapter.fromJson(reader)
            iconUrl_set = true
        }
        1 -> {
            name = nullableStringAdapter.fromJson(reader)
            name_set = true
        }
        2 -> {
            subfield = nullableApiFormSubFieldAdapter.fromJson(reader)
            subfield_set = true
        }
        3 -> {
            value = nullableStringAdapter.fromJson(reader)
            value_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // A displayIf key in the input ends up here and is skipped, which is why options parsed
          // by this adapter have displayIf null.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ApiFormFieldOption()
    if (iconUrl_set) {
      result.iconUrl = iconUrl
    }
    if (name_set) {
      result.name = name
    }
    if (subfield_set) {
      result.subfield = subfield
    }
    if (value_set) {
      result.value = value
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: ApiFormFieldOption?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("iconUrl")
    nullableStringAdapter.toJson(writer, value_.iconUrl)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("subfield")
    nullableApiFormSubFieldAdapter.toJson(writer, value_.subfield)
    writer.name("value")
    nullableStringAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}
