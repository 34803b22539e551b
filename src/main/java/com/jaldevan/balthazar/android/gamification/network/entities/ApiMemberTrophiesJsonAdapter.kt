/*
 * Reads and writes ApiMemberTrophies as a JSON object with the keys "lastYear" and "thisYear",
 * both handled by one adapter for a nullable List of ApiTrophy. fromJson collects the values with
 * one flag per key. It then copies onto a fresh ApiMemberTrophies only the keys that appeared, so
 * the empty-list initial values stay for missing keys.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiMemberTrophiesJsonAdapter(moshi: Moshi) : JsonAdapter<ApiMemberTrophies>() {

    private val options: JsonReader.Options = JsonReader.Options.of("lastYear", "thisYear")

    private val nullableListOfApiTrophyAdapter: JsonAdapter<List<ApiTrophy>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ApiTrophy::class.java),
            emptySet(), "lastYear"
        )

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("ApiMemberTrophies").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiMemberTrophies {
        var lastYear: List<ApiTrophy>? = null
        var thisYear: List<ApiTrophy>? = null
        reader.beginObject()
        // The flags separate a missing key, which keeps the empty list, from an explicit JSON
        // null, which stores null. For example, {"thisYear":null} gives an empty lastYear and a
        // null thisYear.
        var thisYearSet = false
        var lastYearSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    lastYear = nullableListOfApiTrophyAdapter.fromJson(reader)
                    lastYearSet = true
                }

                1 -> {
                    thisYear = nullableListOfApiTrophyAdapter.fromJson(reader)
                    thisYearSet = true
                }

                -1 -> {
                    // Unknown keys are skipped with their values. A repeated known key overwrites
                    // the earlier one.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiMemberTrophies().apply {
            if (lastYearSet) this.lastYear = lastYear
            if (thisYearSet) this.thisYear = thisYear
        }
    }

    /**
     * Both keys are always written, in the same order as options.
     */
    override fun toJson(writer: JsonWriter, value_: ApiMemberTrophies?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("lastYear")
        nullableListOfApiTrophyAdapter.toJson(writer, value_.lastYear)
        writer.name("thisYear")
        nullableListOfApiTrophyAdapter.toJson(writer, value_.thisYear)
        writer.endObject()
    }
}
