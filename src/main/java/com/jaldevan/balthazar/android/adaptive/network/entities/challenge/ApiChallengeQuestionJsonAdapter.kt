/*
 * Converts ApiChallengeQuestion to and from JSON with Moshi. fromJson collects each known key into
 * a nullable local, then copies onto a fresh object only what was present, so absent numbers stay
 * 0 and an absent id stays null. toJson writes all five keys.
 */
package com.jaldevan.balthazar.android.adaptive.network.entities.challenge

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiChallengeQuestionJsonAdapter(moshi: Moshi) : JsonAdapter<ApiChallengeQuestion>() {
  /**
   * Alphabetical order here fixes the indices 0..4 used by fromJson's when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("badge",
      "group",
      "id",
      "numberStars",
      "uniqueDifficultyParameter")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "badge")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "uniqueDifficultyParameter")

  override fun toString(): String = "GeneratedJsonAdapter(ApiChallengeQuestion)"

  override fun fromJson(reader: JsonReader): ApiChallengeQuestion {
    // Nullable boxes let a missing key be told apart from a real 0 without extra flags. Only id,
    // whose value may itself be null, needs idSet.
    var badge: Int? = null
    var group: Int? = null
    var id: String? = null
    var numberStars: Int? = null
    var uniqueDifficultyParameter: Float? = null
    var idSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The int and float fields reject JSON null with an error naming the key, so
        // {"badge":null} throws rather than defaulting to 0.
        0 -> badge = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("badge", "badge",
            reader)
        1 -> group = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("group", "group",
            reader)
        2 -> {
          id = nullableStringAdapter.fromJson(reader)
          idSet = true
        }
        3 -> numberStars = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numberStars",
            "numberStars", reader)
        4 -> uniqueDifficultyParameter = floatAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("uniqueDifficultyParameter", "uniqueDifficultyParameter",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ApiChallengeQuestion()
    // The elvis falls back to the field's default, so {"group":2} yields group 2 with badge,
    // numberStars and uniqueDifficultyParameter left at 0.
    result.badge = badge ?: result.badge
    result.group = group ?: result.group
    if (idSet) {
      result.id = id
    }
    result.numberStars = numberStars ?: result.numberStars
    result.uniqueDifficultyParameter = uniqueDifficultyParameter ?:
        result.uniqueDifficultyParameter
    return result
  }

  /**
   * Null input throws, so wrap the adapter with nullSafe() to allow it. Primitive fields are
   * always written, even when they hold 0.
   */
  override fun toJson(writer: JsonWriter, value_: ApiChallengeQuestion?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("badge")
    intAdapter.toJson(writer, value_.badge)
    writer.name("group")
    intAdapter.toJson(writer, value_.group)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("numberStars")
    intAdapter.toJson(writer, value_.numberStars)
    writer.name("uniqueDifficultyParameter")
    floatAdapter.toJson(writer, value_.uniqueDifficultyParameter)
    writer.endObject()
  }
}
