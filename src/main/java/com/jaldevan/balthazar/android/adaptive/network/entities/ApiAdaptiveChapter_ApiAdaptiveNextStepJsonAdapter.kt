/*
 * Reads and writes ApiAdaptiveNextStep as JSON through Moshi, in the same way as the chapter
 * adapter: fromJson fills an empty instance key by key and skips keys it does not know, and toJson
 * writes the seven keys in a fixed order. For example {"category":"c1","extra":[1],"score":0.8}
 * gives categoryId "c1" and score 0.8, with extra skipped and the other five fields null.
 */
package com.jaldevan.balthazar.android.adaptive.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiAdaptiveChapter_ApiAdaptiveNextStepJsonAdapter(moshi: Moshi) : JsonAdapter<ApiAdaptiveChapter.ApiAdaptiveNextStep>() {
    /**
     * Indexes match the `when` branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("category", "categoryType",
        "appId", "type", "irtGroup", "score", "nbLinks")
    /**
     * One string adapter serves all five string fields; the name passed here is only the first of
     * them.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "categoryId")
    /**
     * javaObjectType asks for the boxed Float, so a JSON null can be read and kept as null rather
     * than rejected as a primitive.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "score")
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "nbLinks")

    override fun toString(): String = "GeneratedJsonAdapter(ApiAdaptiveChapter.ApiAdaptiveNextStep)"

    override fun fromJson(reader: JsonReader): ApiAdaptiveChapter.ApiAdaptiveNextStep {
        val result = ApiAdaptiveChapter.ApiAdaptiveNextStep()
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the matched name in options, so index 5 is "score"
            // and 6 is "nbLinks", whatever their order in the JSON.
            when (reader.selectName(options)) {
                0 -> result.categoryId = nullableStringAdapter.fromJson(reader)
                1 -> result.categoryType = nullableStringAdapter.fromJson(reader)
                2 -> result.appId = nullableStringAdapter.fromJson(reader)
                3 -> result.type = nullableStringAdapter.fromJson(reader)
                4 -> result.irtGroup = nullableStringAdapter.fromJson(reader)
                5 -> result.score = nullableFloatAdapter.fromJson(reader)
                6 -> result.nbLinks = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return result
    }

    override fun toJson(writer: JsonWriter, value: ApiAdaptiveChapter.ApiAdaptiveNextStep?) {
        // The value itself must not be null; a null field inside it is still handed to its own
        // adapter.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("category")
        nullableStringAdapter.toJson(writer, value.categoryId)
        writer.name("categoryType")
        nullableStringAdapter.toJson(writer, value.categoryType)
        writer.name("appId")
        nullableStringAdapter.toJson(writer, value.appId)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("irtGroup")
        nullableStringAdapter.toJson(writer, value.irtGroup)
        writer.name("score")
        nullableFloatAdapter.toJson(writer, value.score)
        writer.name("nbLinks")
        nullableIntAdapter.toJson(writer, value.nbLinks)
        writer.endObject()
    }
}
