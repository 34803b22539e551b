/*
 * Converts ApiPostFormSelectWithSubFields to and from a JSON object that holds an id string and a
 * subfieldIds string list. fromJson records each key it sees and copies only those onto a new
 * instance, so absent keys keep the constructor's values; toJson always writes both keys.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiPostFormSelectWithSubFieldsJsonAdapter(moshi: Moshi) : JsonAdapter<ApiPostFormSelectWithSubFields>() {
  /**
   * The key order must match the when branches below: 0 is id and 1 is subfieldIds.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "subfieldIds")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "id")

  private val subfieldIdsAdapter: JsonAdapter<List<String>?> =
      moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "subfieldIds")

  /**
   * The capacity 52 is the exact length of the label: 21 characters of prefix, 30 for the class
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("ApiPostFormSelectWithSubFields").append(')')
    }

  override fun fromJson(reader: JsonReader): ApiPostFormSelectWithSubFields {
    var id: String? = null
    var subfieldIds: List<String>? = null
    var id_set = false
    var subfieldIds_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader)
          id_set = true
        }
        1 -> {
          subfieldIds = subfieldIdsAdapter.fromJson(reader)
          subfieldIds_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ApiPostFormSelectWithSubFields()
    result.id = if (id_set) id else result.id
    // For {"id":"x","subfieldIds":null} the result has id "x" and a null list rather than the
    // constructor's value.
    result.subfieldIds = if (subfieldIds_set) subfieldIds else result.subfieldIds
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ApiPostFormSelectWithSubFields?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    // Whether a null list is written as "subfieldIds": null or dropped depends on the writer's
    // serializeNulls setting.
    writer.name("subfieldIds")
    subfieldIdsAdapter.toJson(writer, value_.subfieldIds)
    writer.endObject()
  }
}
