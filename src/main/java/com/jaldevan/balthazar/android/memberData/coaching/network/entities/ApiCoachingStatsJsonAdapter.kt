/*
 * Converts ApiCoachingStats to and from a twelve-key JSON object with Moshi. fromJson walks the
 * object once and maps each key to its index in options. It reads each value, with an adapter
 * matching its type and nullability, into a local. It then builds a fresh ApiCoachingStats and
 * copies over only what was read. Four fields reject JSON null, the rest accept it, and unknown
 * keys are skipped. toJson emits the same twelve keys from the object's current values.
 */
package com.jaldevan.balthazar.android.memberData.coaching.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ApiCoachingStatsJsonAdapter(moshi: Moshi) : JsonAdapter<ApiCoachingStats>() {
  /**
   * The order of keys here fixes the index that selectName returns, so the when branches in
   * fromJson must follow the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("appId", "averageGrade",
      "globalScore", "historyDate", "isTotal", "member", "minutes", "minutesPerWeek",
      "objectiveValue", "streak", "totalInMinutes", "totalInMinutesThisWeek")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "appId")

  /**
   * Shared by averageGrade and globalScore, both of which accept JSON null.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "averageGrade")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isTotal")

  /**
   * Used for minutes and totalInMinutes, which reject null, unlike totalInMinutesThisWeek, which
   * goes through the nullable Long adapter.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "minutes")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "minutesPerWeek")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "streak")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "totalInMinutesThisWeek")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ApiCoachingStats").append(')')
    }

  override fun fromJson(reader: JsonReader): ApiCoachingStats {
    var appId: String? = null
    var averageGrade: Float? = null
    var globalScore: Float? = null
    var historyDate: String? = null
    var isTotal: Boolean? = null
    var member: String? = null
    var minutes: Long? = null
    var minutesPerWeek: Int? = null
    var objectiveValue: String? = null
    var streak: Int? = null
    var totalInMinutes: Long? = null
    var totalInMinutesThisWeek: Long? = null
    // Only nullable fields get _set flags. For the four non-null fields, a null local already
    // means the key was absent, because a JSON null for them throws.
    var appId_set = false
    var averageGrade_set = false
    var globalScore_set = false
    var historyDate_set = false
    var member_set = false
    var objectiveValue_set = false
    var streak_set = false
    var totalInMinutesThisWeek_set = false
    reader.beginObject()
    // If a key repeats, the later value overwrites the earlier one in the local before anything is
    // copied to the result.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          appId = nullableStringAdapter.fromJson(reader)
          appId_set = true
        }
        1 -> {
          averageGrade = nullableFloatAdapter.fromJson(reader)
          averageGrade_set = true
        }
        2 -> {
          globalScore = nullableFloatAdapter.fromJson(reader)
          globalScore_set = true
        }
        3 -> {
          historyDate = nullableStringAdapter.fromJson(reader)
          historyDate_set = true
        }
        4 -> {
          // isTotal, minutes, minutesPerWeek and totalInMinutes throw on an explicit JSON null
          // instead of falling back to a default.
          isTotal = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isTotal",
              "isTotal", reader)
        }
        5 -> {
          member = nullableStringAdapter.fromJson(reader)
          member_set = true
        }
        6 -> {
          minutes = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minutes", "minutes",
              reader)
        }
        7 -> {
          minutesPerWeek = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minutesPerWeek",
              "minutesPerWeek", reader)
        }
        8 -> {
          objectiveValue = nullableStringAdapter.fromJson(reader)
          objectiveValue_set = true
        }
        9 -> {
          streak = nullableIntAdapter.fromJson(reader)
          streak_set = true
        }
        10 -> {
          totalInMinutes = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalInMinutes",
              "totalInMinutes", reader)
        }
        11 -> {
          totalInMinutesThisWeek = nullableLongAdapter.fromJson(reader)
          totalInMinutesThisWeek_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped along with the name so that the reader stays positioned on
          // the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Values are copied onto an instance from the no-argument constructor, so any key absent from
    // the JSON leaves whatever that constructor set. For example, {"streak":null} sets streak to
    // null, while {} leaves streak as constructed.
    val result = ApiCoachingStats().apply {
      if(appId_set) this.appId = appId
      if(averageGrade_set) this.averageGrade = averageGrade
      if(globalScore_set) this.globalScore = globalScore
      if(historyDate_set) this.historyDate = historyDate
      // The ?: keeps the property's own current value, the one the constructor gave, when isTotal
      // was absent. The same pattern applies to minutes, minutesPerWeek and totalInMinutes.
      this.isTotal = isTotal ?: this.isTotal
      if(member_set) this.member = member
      this.minutes = minutes ?: this.minutes
      this.minutesPerWeek = minutesPerWeek ?: this.minutesPerWeek
      if(objectiveValue_set) this.objectiveValue = objectiveValue
      if(streak_set) this.streak = streak
      this.totalInMinutes = totalInMinutes ?: this.totalInMinutes
      if(totalInMinutesThisWeek_set) this.totalInMinutesThisWeek = totalInMinutesThisWeek
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ApiCoachingStats?) {
    // Null input throws, so callers that need null output must wrap this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Names all twelve keys in options order. Whether a null value actually appears in the output
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("appId")
    nullableStringAdapter.toJson(writer, value_.appId)
    writer.name("averageGrade")
    nullableFloatAdapter.toJson(writer, value_.averageGrade)
    writer.name("globalScore")
    nullableFloatAdapter.toJson(writer, value_.globalScore)
    writer.name("historyDate")
    nullableStringAdapter.toJson(writer, value_.historyDate)
    writer.name("isTotal")
    booleanAdapter.toJson(writer, value_.isTotal)
    writer.name("member")
    nullableStringAdapter.toJson(writer, value_.member)
    writer.name("minutes")
    longAdapter.toJson(writer, value_.minutes)
    writer.name("minutesPerWeek")
    intAdapter.toJson(writer, value_.minutesPerWeek)
    writer.name("objectiveValue")
    nullableStringAdapter.toJson(writer, value_.objectiveValue)
    writer.name("streak")
    nullableIntAdapter.toJson(writer, value_.streak)
    writer.name("totalInMinutes")
    longAdapter.toJson(writer, value_.totalInMinutes)
    writer.name("totalInMinutesThisWeek")
    nullableLongAdapter.toJson(writer, value_.totalInMinutesThisWeek)
    writer.endObject()
  }
}
