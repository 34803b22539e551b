/*
 * Converts ApiChampionshipDivision to and from a JSON object with icon and title keys. fromJson
 * reads the keys into locals and skips any other key. It then builds an empty instance and copies
 * in only the fields that appeared. toJson writes both keys, nulls included.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiChampionshipDivisionJsonAdapter(moshi: Moshi) : JsonAdapter<ApiChampionshipDivision>() {
    /**
     * The index of each name here is what selectName returns, so 0 is icon and 1 is title in the
     * when below.
     */
    private val options = JsonReader.Options.of("icon", "title")

    private val nullableStringAdapter = moshi.adapter<String?>(
        String::class.java,
        emptySet(),
        "icon",
    )

    override fun toString(): String = "GeneratedJsonAdapter(ApiChampionshipDivision)"

    override fun fromJson(reader: JsonReader): ApiChampionshipDivision {
        var icon: String? = null
        var title: String? = null
        var iconSet = false
        var titleSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped with their values, so extra server fields don't
                    // stop the parse.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    icon = nullableStringAdapter.fromJson(reader)
                    iconSet = true
                }

                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    titleSet = true
                }
            }
        }
        reader.endObject()

        // isCurrentDivision is not among the options, so a parsed instance has it false until the
        // view model sets it.
        val result = ApiChampionshipDivision()
        // Only keys present in the JSON are assigned; a missing key leaves the class default of
        // null.
        if (iconSet) {
            result.icon = icon
        }
        if (titleSet) {
            result.title = title
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ApiChampionshipDivision?) {
        // A null value throws; writing nulls needs the nullSafe wrapper named in the message.
        val nonNullValue = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("icon")
        nullableStringAdapter.toJson(writer, nonNullValue.icon)
        writer.name("title")
        nullableStringAdapter.toJson(writer, nonNullValue.title)
        writer.endObject()
    }
}
