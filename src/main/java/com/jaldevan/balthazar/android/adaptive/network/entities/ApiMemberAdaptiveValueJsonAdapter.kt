/*
 * Reads and writes ApiMemberAdaptiveValue as JSON through Moshi. fromJson fills an empty instance
 * key by key, leaving a missing key null and skipping an unknown key with its value. toJson writes
 * the seven keys in the order of options. The two dates stay plain strings here, both ways;
 * turning them into dates and back is left to the mappers.
 */
package com.jaldevan.balthazar.android.adaptive.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiMemberAdaptiveValueJsonAdapter(moshi: Moshi) : JsonAdapter<ApiMemberAdaptiveValue>() {
    /**
     * Indexes match the `when` branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("member", "chapterCategoryId",
        "chapterCompletion", "chapterAverageGrade", "lastAppEventQuizDate", "chapterRankingScore",
        "lastRecommendationDate")
    /**
     * Shared by the four string fields: member, chapterCategoryId and the two dates.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "member")
    /**
     * Shared by the three Float fields; the boxed type lets each of them read a JSON null.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "chapterCompletion")

    override fun toString(): String = "GeneratedJsonAdapter(ApiMemberAdaptiveValue)"

    override fun fromJson(reader: JsonReader): ApiMemberAdaptiveValue {
        val result = ApiMemberAdaptiveValue()
        reader.beginObject()
        while (reader.hasNext()) {
            // The index is the position of the key in options, so a key such as
            // "chapterCompletion" lands at 2 whatever its place in the JSON object.
            when (reader.selectName(options)) {
                0 -> result.member = nullableStringAdapter.fromJson(reader)
                1 -> result.chapterCategoryId = nullableStringAdapter.fromJson(reader)
                2 -> result.chapterCompletion = nullableFloatAdapter.fromJson(reader)
                3 -> result.chapterAverageGrade = nullableFloatAdapter.fromJson(reader)
                4 -> result.lastAppEventQuizDate = nullableStringAdapter.fromJson(reader)
                5 -> result.chapterRankingScore = nullableFloatAdapter.fromJson(reader)
                6 -> result.lastRecommendationDate = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Both the unread name and its value are skipped so the loop resumes on the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return result
    }

    override fun toJson(writer: JsonWriter, value: ApiMemberAdaptiveValue?) {
        // Writing a null value throws here; the message points to nullSafe(), which wraps this
        // adapter to write JSON null instead.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("member")
        nullableStringAdapter.toJson(writer, value.member)
        writer.name("chapterCategoryId")
        nullableStringAdapter.toJson(writer, value.chapterCategoryId)
        writer.name("chapterCompletion")
        nullableFloatAdapter.toJson(writer, value.chapterCompletion)
        writer.name("chapterAverageGrade")
        nullableFloatAdapter.toJson(writer, value.chapterAverageGrade)
        writer.name("lastAppEventQuizDate")
        nullableStringAdapter.toJson(writer, value.lastAppEventQuizDate)
        writer.name("chapterRankingScore")
        nullableFloatAdapter.toJson(writer, value.chapterRankingScore)
        writer.name("lastRecommendationDate")
        nullableStringAdapter.toJson(writer, value.lastRecommendationDate)
        writer.endObject()
    }
}
