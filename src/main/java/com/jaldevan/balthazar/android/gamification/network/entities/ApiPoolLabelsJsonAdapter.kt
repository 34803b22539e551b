/*
 * Reads and writes ApiPoolLabels as a JSON object with three optional string keys: help, promoted
 * and relegated. One shared nullable String adapter handles all three. fromJson keeps each key's
 * value in a local variable with a flag. It then copies only the flagged values onto a new
 * ApiPoolLabels, so a missing key leaves that property at its constructor value, while an explicit
 * null overwrites it. toJson writes the same three names in a fixed order.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiPoolLabelsJsonAdapter(moshi: Moshi) : JsonAdapter<ApiPoolLabels>() {
    /**
     * selectName returns the position of a matched name in this list, so the when branches 0, 1
     * and 2 in fromJson depend on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("help", "promoted", "relegated")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "help")

    /**
     * The capacity 35 is the exact length of the label, so the builder never grows.
     */
    override fun toString(): String = buildString(35) { append("GeneratedJsonAdapter(ApiPoolLabels)") }

    override fun fromJson(reader: JsonReader): ApiPoolLabels {
        reader.beginObject()
        var help: String? = null
        var helpSet = false
        var promoted: String? = null
        var promotedSet = false
        var relegated: String? = null
        var relegatedSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    help = nullableStringAdapter.fromJson(reader)
                    helpSet = true
                }
                1 -> {
                    promoted = nullableStringAdapter.fromJson(reader)
                    promotedSet = true
                }
                2 -> {
                    relegated = nullableStringAdapter.fromJson(reader)
                    relegatedSet = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiPoolLabels().also {
            if (helpSet) it.help = help
            if (promotedSet) it.promoted = promoted
            if (relegatedSet) it.relegated = relegated
        }
    }

    override fun toJson(writer: JsonWriter, value: ApiPoolLabels?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("help")
        nullableStringAdapter.toJson(writer, value.help)
        writer.name("promoted")
        nullableStringAdapter.toJson(writer, value.promoted)
        writer.name("relegated")
        nullableStringAdapter.toJson(writer, value.relegated)
        writer.endObject()
    }
}
