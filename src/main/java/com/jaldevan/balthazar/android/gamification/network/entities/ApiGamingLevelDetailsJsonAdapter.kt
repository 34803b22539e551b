/*
 * Reads and writes ApiGamingLevelDetails as JSON. level and xp are handled as non-null ints, both
 * bonus lists go through a nested List<ApiGamingLevelBonus> adapter, and memberCount is a nullable
 * Long. Names are matched by index against the options table, so a missing name keeps the default
 * set in the class and an unknown one is skipped.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiGamingLevelDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<ApiGamingLevelDetails>() {
  private val options: JsonReader.Options = JsonReader.Options.of("level", "xp", "freeBonuses",
      "premiumBonuses", "memberCount")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "level")

  private val nullableListOfApiGamingLevelBonusAdapter: JsonAdapter<List<ApiGamingLevelBonus>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiGamingLevelBonus::class.java),
      emptySet(), "freeBonuses")

  /**
   * javaObjectType asks Moshi for the boxed Long adapter, which accepts a JSON null where the
   * primitive one would not.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "memberCount")

  override fun toString(): String = "GeneratedJsonAdapter(ApiGamingLevelDetails)"

  override fun fromJson(reader: JsonReader): ApiGamingLevelDetails {
    val result = ApiGamingLevelDetails()
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for level or xp fails the whole read with a JsonDataException rather than
        // leaving the default 0.
        0 -> result.level = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level",
            "level", reader)
        1 -> result.xp = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("xp", "xp",
            reader)
        2 -> result.freeBonuses = nullableListOfApiGamingLevelBonusAdapter.fromJson(reader)
        3 -> result.premiumBonuses = nullableListOfApiGamingLevelBonusAdapter.fromJson(reader)
        // A missing or null memberCount leaves the field null.
        4 -> result.memberCount = nullableLongAdapter.fromJson(reader)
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

  override fun toJson(writer: JsonWriter, value_: ApiGamingLevelDetails?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("level")
    intAdapter.toJson(writer, value_.level)
    writer.name("xp")
    intAdapter.toJson(writer, value_.xp)
    writer.name("freeBonuses")
    nullableListOfApiGamingLevelBonusAdapter.toJson(writer, value_.freeBonuses)
    writer.name("premiumBonuses")
    nullableListOfApiGamingLevelBonusAdapter.toJson(writer, value_.premiumBonuses)
    writer.name("memberCount")
    nullableLongAdapter.toJson(writer, value_.memberCount)
    writer.endObject()
  }
}
