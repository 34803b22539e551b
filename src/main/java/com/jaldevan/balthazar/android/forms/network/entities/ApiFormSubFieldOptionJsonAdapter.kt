/*
 * Converts ApiFormSubFieldOption to and from a two-key JSON object, reading name and value as
 * nullable strings and skipping any other key.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiFormSubFieldOptionJsonAdapter(moshi: Moshi) : JsonAdapter<ApiFormSubFieldOption>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "value")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "name")

  /**
   * The capacity 43 is the exact length of the label: 21 characters of prefix, 21 for the class
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ApiFormSubFieldOption").append(')')
    }

  override fun fromJson(reader: JsonReader): ApiFormSubFieldOption {
    var name: String? = null
    var value: String? = null
    var name_set = false
    var value_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = stringAdapter.fromJson(reader)
          name_set = true
        }
        1 -> {
          value = stringAdapter.fromJson(reader)
          value_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ApiFormSubFieldOption()
    // Example: {"name":"a","extra":[1]} gives name "a", skips extra entirely, and leaves value at
    // its starting null.
    result.name = if (name_set) name else result.name
    result.value = if (value_set) value else result.value
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ApiFormSubFieldOption?) {
    // A null input throws rather than writing a JSON null; callers that need null output wrap this
    // adapter with nullSafe(), as the message says.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("value")
    stringAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}
