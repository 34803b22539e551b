/*
 * Reads and writes ApiGamingLevelBonus as a JSON object with two nullable string fields, id and
 * winDate. Names are matched through a prebuilt JsonReader.Options table; unknown names are
 * skipped, and a missing name leaves its field at null.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiGamingLevelBonusJsonAdapter(moshi: Moshi) : JsonAdapter<ApiGamingLevelBonus>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "winDate")

  /**
   * One nullable String adapter serves both fields, so a JSON null is accepted for either.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  override fun toString(): String = "GeneratedJsonAdapter(ApiGamingLevelBonus)"

  override fun fromJson(reader: JsonReader): ApiGamingLevelBonus {
    val result = ApiGamingLevelBonus()
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the name in options, 0 for id and 1 for winDate, or -1 for
      // any other name.
      when (reader.selectName(options)) {
        0 -> result.id = nullableStringAdapter.fromJson(reader)
        1 -> result.winDate = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ApiGamingLevelBonus?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("winDate")
    nullableStringAdapter.toJson(writer, value_.winDate)
    writer.endObject()
  }
}
