/*
 * Converts ApiGamingData to and from JSON with Moshi. The four counters use a plain int adapter
 * and are required. fromJson fails at once on a null counter value. After the object closes, it
 * also fails on any counter that never appeared, checking level, xp, streak and bestStreak in that
 * order, so the first missing one is reported. The three lists go through nullable parameterized
 * List adapters and stay null when absent. Unknown keys are skipped, and toJson writes all seven
 * names in options order.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class ApiGamingDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApiGamingData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("level", "xp", "streak",
      "bestStreak", "streakHistory", "bonusDetails", "levelDetails")

  /**
   * Int::class.java is the primitive int type, unlike the boxed type that nullable adapters use;
   * the same instance serves all four counters.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "level")

  /**
   * Types.newParameterizedType builds List<ApiGamingStreakHistoryDate> so that Moshi resolves a
   * list adapter for that element type.
   */
  private val nullableListOfApiGamingStreakHistoryDateAdapter:
      JsonAdapter<List<ApiGamingStreakHistoryDate>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      ApiGamingStreakHistoryDate::class.java), emptySet(), "streakHistory")

  private val nullableListOfApiGamingBonusDetailsAdapter:
      JsonAdapter<List<ApiGamingBonusDetails>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      ApiGamingBonusDetails::class.java), emptySet(), "bonusDetails")

  private val nullableListOfApiGamingLevelDetailsAdapter:
      JsonAdapter<List<ApiGamingLevelDetails>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      ApiGamingLevelDetails::class.java), emptySet(), "levelDetails")

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ApiGamingData").append(')') }

  public override fun fromJson(reader: JsonReader): ApiGamingData {
    // Counters are boxed and start as null, so null after the loop means the key never appeared.
    var level: Int? = null
    var xp: Int? = null
    var streak: Int? = null
    var bestStreak: Int? = null
    var streakHistory: List<ApiGamingStreakHistoryDate>? = null
    var bonusDetails: List<ApiGamingBonusDetails>? = null
    var levelDetails: List<ApiGamingLevelDetails>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          level = intAdapter.fromJson(reader)
          // Util.unexpectedNull builds an exception naming the property and the reader's path.
          if (level == null) {
            throw Util.unexpectedNull("level", "level", reader)
          }
        }
        1 -> {
          xp = intAdapter.fromJson(reader)
          if (xp == null) {
            throw Util.unexpectedNull("xp", "xp", reader)
          }
        }
        2 -> {
          streak = intAdapter.fromJson(reader)
          if (streak == null) {
            throw Util.unexpectedNull("streak", "streak", reader)
          }
        }
        3 -> {
          bestStreak = intAdapter.fromJson(reader)
          if (bestStreak == null) {
            throw Util.unexpectedNull("bestStreak", "bestStreak", reader)
          }
        }
        4 -> streakHistory = nullableListOfApiGamingStreakHistoryDateAdapter.fromJson(reader)
        5 -> bonusDetails = nullableListOfApiGamingBonusDetailsAdapter.fromJson(reader)
        6 -> levelDetails = nullableListOfApiGamingLevelDetailsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // These checks run after endObject because only then is it known which keys were absent; for
    // {"xp":1} this throws for level first.
    if (level == null) {
      throw Util.missingProperty("level", "level", reader)
    }
    if (xp == null) {
      throw Util.missingProperty("xp", "xp", reader)
    }
    if (streak == null) {
      throw Util.missingProperty("streak", "streak", reader)
    }
    if (bestStreak == null) {
      throw Util.missingProperty("bestStreak", "bestStreak", reader)
    }
    return ApiGamingData(
        level = level,
        xp = xp,
        streak = streak,
        bestStreak = bestStreak,
        streakHistory = streakHistory,
        bonusDetails = bonusDetails,
        levelDetails = levelDetails,
    )
  }

  /**
   * Counters are always written; a null list is passed to the writer as a null value.
   */
  public override fun toJson(writer: JsonWriter, `value`: ApiGamingData?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("level")
    intAdapter.toJson(writer, value.level)
    writer.name("xp")
    intAdapter.toJson(writer, value.xp)
    writer.name("streak")
    intAdapter.toJson(writer, value.streak)
    writer.name("bestStreak")
    intAdapter.toJson(writer, value.bestStreak)
    writer.name("streakHistory")
    nullableListOfApiGamingStreakHistoryDateAdapter.toJson(writer, value.streakHistory)
    writer.name("bonusDetails")
    nullableListOfApiGamingBonusDetailsAdapter.toJson(writer, value.bonusDetails)
    writer.name("levelDetails")
    nullableListOfApiGamingLevelDetailsAdapter.toJson(writer, value.levelDetails)
    writer.endObject()
  }
}
