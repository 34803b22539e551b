/*
 * Converts ApiCoachingObjective to and from a four-key JSON object with Moshi. fromJson matches
 * each key to its index in options and reads it with a shared String or Int adapter into a local.
 * It then copies only the fields it saw onto a fresh instance, so absent keys keep the class
 * defaults. toJson names all four keys every time.
 */
package com.jaldevan.balthazar.android.memberData.coaching.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ApiCoachingObjectiveJsonAdapter(moshi: Moshi) : JsonAdapter<ApiCoachingObjective>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "minutesPerWeek", "name",
      "value")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "minutesPerWeek")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ApiCoachingObjective").append(')')
    }

  override fun fromJson(reader: JsonReader): ApiCoachingObjective {
    var id: String? = null
    var minutesPerWeek: Int? = null
    var name: String? = null
    var value: String? = null
    // The _set flags separate a key sent as JSON null from a key that was absent: an explicit null
    // is copied over, while an absent key leaves the default untouched.
    var id_set = false
    var name_set = false
    var value_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          id_set = true
        }
        1 -> {
          // A JSON null for minutesPerWeek is rejected with an error naming the field and the
          // reader's path, instead of being read as 0.
          minutesPerWeek = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minutesPerWeek",
              "minutesPerWeek", reader)
        }
        2 -> {
          name = nullableStringAdapter.fromJson(reader)
          name_set = true
        }
        3 -> {
          value = nullableStringAdapter.fromJson(reader)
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
    val result = ApiCoachingObjective().apply {
      if(id_set) this.id = id
      // A missing minutesPerWeek falls back to the property's current value, so {"name":"x"}
      // yields minutesPerWeek 0.
      this.minutesPerWeek = minutesPerWeek ?: this.minutesPerWeek
      if(name_set) this.name = name
      if(value_set) this.value = value
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ApiCoachingObjective?) {
    // A null object throws rather than being written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("minutesPerWeek")
    intAdapter.toJson(writer, value_.minutesPerWeek)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("value")
    nullableStringAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}
