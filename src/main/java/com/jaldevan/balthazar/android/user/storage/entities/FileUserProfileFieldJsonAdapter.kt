/*
 * Converts FileUserProfileField to and from JSON with Moshi, using the same scheme as
 * FileUserJsonAdapter: fromJson reads known keys into locals and clears one mask bit per key, then
 * assigns only the seen ones to a new instance. toJson writes all four keys back.
 */
package com.jaldevan.balthazar.android.user.storage.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Moshi adapter for [FileUserProfileField]; only the properties present in the JSON are set on the new instance.
 */
class FileUserProfileFieldJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FileUserProfileField>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "title", "value", "valueId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "name")

  /**
   * Any-typed values decode to Moshi's generic shapes: maps, lists, strings, booleans, null, and
   * numbers as Double, so a valueId of 7 comes back as 7.0.
   */
  private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter<Any?>(Any::class.java,
      emptySet(), "value")

  override fun toString(): String {
    return buildString(42) {
      append("GeneratedJsonAdapter(").append("FileUserProfileField").append(')')
    }
  }

  override fun fromJson(reader: JsonReader): FileUserProfileField {
    var name: String? = null
    var title: String? = null
    var value: Any? = null
    var valueId: Any? = null
    // 0xfffffffe.toInt() is ~0x1, so key index 0 clears bit 0x1, and index 3 clears 0x8 via
    // 0xfffffff7.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          value = nullableAnyAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          valueId = nullableAnyAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An explicit JSON null clears its bit and so assigns null; missing keys leave the null
    // defaults.
    return FileUserProfileField().apply {
      if ((mask0 and 0x1) == 0) this.name = name
      if ((mask0 and 0x2) == 0) this.title = title
      if ((mask0 and 0x4) == 0) this.value = value
      if ((mask0 and 0x8) == 0) this.valueId = valueId
    }
  }

  override fun toJson(writer: JsonWriter, value_: FileUserProfileField?) {
    // Null input is refused, as in the FileUser adapter.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("value")
    nullableAnyAdapter.toJson(writer, value_.value)
    writer.name("valueId")
    nullableAnyAdapter.toJson(writer, value_.valueId)
    writer.endObject()
  }
}
