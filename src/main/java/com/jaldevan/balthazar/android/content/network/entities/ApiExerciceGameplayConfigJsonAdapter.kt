/*
 * Reads and writes ApiExerciceGameplayConfig as a JSON object with the keys duration, mixed and
 * timed. fromJson reads each known key into a nullable local, marks it as seen and skips anything
 * else. Only after the object is closed does it build the instance and copy the values it saw.
 * toJson writes the three keys in the same order, and the two Boolean properties share one
 * adapter.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiExerciceGameplayConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiExerciceGameplayConfig>() {

    /**
     * selectName returns indices 0, 1 and 2 in this order; the second name is the JSON key
     * "mixed", which feeds mixItems.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
      "duration",
      "mixed",
      "timed"
    )

    // Boxed types so that JSON nulls are accepted
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "duration")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "mixItems")

    /**
     * The capacity 47 is the exact length: 21 for the prefix, 25 for the class name and 1 for the
     * bracket.
     */
    override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("ApiExerciceGameplayConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiExerciceGameplayConfig {
        var durationSet: Boolean = false
        var mixItemsSet: Boolean = false
        var timedSet: Boolean = false

        var duration: Long? = null
        var mixItems: Boolean? = null
        var timed: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A value that cannot be read as a Long makes the reader throw instead of
                    // storing anything.
                    duration = nullableLongAdapter.fromJson(reader)
                    durationSet = true
                }
                1 -> {
                    mixItems = nullableBooleanAdapter.fromJson(reader)
                    mixItemsSet = true
                }
                2 -> {
                    timed = nullableBooleanAdapter.fromJson(reader)
                    timedSet = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: {"timed":true,"extra":1} skips extra and yields duration null, mixItems null
        // and timed true.
        val result = ApiExerciceGameplayConfig()

        if (durationSet) {
            result.duration = duration
        }
        if (mixItemsSet) {
            result.mixItems = mixItems
        }
        if (timedSet) {
            result.timed = timed
        }

        return result
    }

    override fun toJson(writer: JsonWriter, value_: ApiExerciceGameplayConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("duration")
        nullableLongAdapter.toJson(writer, value_.duration)
        writer.name("mixed")
        // mixItems is written back under "mixed", so the output uses the same key that fromJson
        // reads.
        nullableBooleanAdapter.toJson(writer, value_.mixItems)
        writer.name("timed")
        nullableBooleanAdapter.toJson(writer, value_.timed)

        writer.endObject()
    }
}
