/*
 * Converts ApiPreference to and from a JSON object with keys descriptionHTML, locked, name, title
 * and type. A nullable String adapter handles the text fields and a Boolean adapter handles
 * locked. Parsing walks the object once and skips unknown keys. It then builds a default
 * ApiPreference and overwrites only the fields that were seen. Writing emits all five keys in a
 * fixed order.
 */
package com.jaldevan.balthazar.android.memberData.preferences.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiPreferenceJsonAdapter(moshi: Moshi) : JsonAdapter<ApiPreference>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("descriptionHTML", "locked", "name", "title", "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "descriptionHTML")


  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "locked")


  override fun toString(): String = buildString(35) {
    append("GeneratedJsonAdapter(").append("ApiPreference").append(')')
  }

  override fun fromJson(reader: JsonReader): ApiPreference {
    var descriptionHTML: String? = null
    // locked is a Boolean? so that null can mean the key was not seen, which is why it needs no
    // _set flag like the string fields.
    var locked: Boolean? = null
    var name: String? = null
    var title: String? = null
    var type: String? = null
    // Each flag records that its key was present, so an explicit JSON null still overwrites the
    // field while an absent key leaves the default.
    var descriptionHTML_set = false
    var name_set = false
    var title_set = false
    var type_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          descriptionHTML = this.nullableStringAdapter.fromJson(reader)
          descriptionHTML_set = true
        }
        1 -> {
          locked = this.booleanAdapter.fromJson(reader)
          // An explicit JSON null for locked throws, because the property is a non-null Boolean;
          // {"locked": null} fails, while omitting locked is accepted.
          if (locked == null) {
            throw Util.unexpectedNull("locked", "locked", reader)
          }
        }
        2 -> {
          name = this.nullableStringAdapter.fromJson(reader)
          name_set = true
        }
        3 -> {
          title = this.nullableStringAdapter.fromJson(reader)
          title_set = true
        }
        4 -> {
          type = this.nullableStringAdapter.fromJson(reader)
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
    val result = ApiPreference()
    if (descriptionHTML_set) {
      result.descriptionHTML = descriptionHTML
    }
    // A missing locked key falls back to the default false, and {"locked": true} yields true.
    result.locked = locked ?: result.locked
    if (name_set) {
      result.name = name
    }
    if (title_set) {
      result.title = title
    }
    if (type_set) {
      result.type = type
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ApiPreference?) {
    // A null object is refused with an exception instead of being written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("descriptionHTML")
    this.nullableStringAdapter.toJson(writer, value_.descriptionHTML)
    writer.name("locked")
    this.booleanAdapter.toJson(writer, value_.locked)
    writer.name("name")
    this.nullableStringAdapter.toJson(writer, value_.name)
    writer.name("title")
    this.nullableStringAdapter.toJson(writer, value_.title)
    writer.name("type")
    this.nullableStringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
