/*
 * Converts the nested ApiFormFieldOption.ApiFormFieldOptionMedia type to and from a JSON object
 * with two keys, id and type, both nullable strings. fromJson scans keys in any order, keeps those
 * present and skips the rest. toJson writes both keys every time.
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
public class
    ApiFormFieldOption_ApiFormFieldOptionMediaJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApiFormFieldOption.ApiFormFieldOptionMedia>() {
  // selectName returns 0 for id, 1 for type and -1 for any other key.
  private val options: JsonReader.Options = JsonReader.Options.of("id", "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  public override fun toString(): String = buildString(64) {
      append("GeneratedJsonAdapter(").append("ApiFormFieldOption.ApiFormFieldOptionMedia")
      .append(')') }

  public override
      fun fromJson(reader: JsonReader): ApiFormFieldOption.ApiFormFieldOptionMedia {
    // Since the class defaults are also null, a missing key and an explicit null both end with the
    // property null.
    var id: String? = null
    var type: String? = null
    var id_set = false
    var type_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            id = nullableStringAdapter.fromJson(reader)
            id_set = true
        }
        1 -> {
            type = nullableStringAdapter.fromJson(reader)
            type_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ApiFormFieldOption.ApiFormFieldOptionMedia()
    if (id_set) {
      result.id = id
    }
    if (type_set) {
      result.type = type
    }
    return result
  }

  public override
      fun toJson(writer: JsonWriter, value_: ApiFormFieldOption.ApiFormFieldOptionMedia?) {
    // A null value throws here, so the adapter must be wrapped with nullSafe() wherever a media
    // value may be null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
