/*
 * Reads and writes ApiAdaptiveChapter as JSON through Moshi. fromJson starts from an empty
 * ApiAdaptiveChapter and sets a field each time its key is matched. It hands each value to a child
 * adapter resolved from the Moshi instance when this adapter is built. Any other key is skipped
 * with its value, and a key absent from the JSON leaves its field null. toJson writes the same
 * four keys in a fixed order, with categoryId under "category".
 */
package com.jaldevan.balthazar.android.adaptive.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiAdaptiveChapterJsonAdapter(moshi: Moshi) : JsonAdapter<ApiAdaptiveChapter>() {
    /**
     * Indexes match the `when` branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("category", "nextSteps",
        "popularChapter", "nextChallenge")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "categoryId")
    /**
     * Built from the parameterized type List<ApiAdaptiveNextStep>, so each element of nextSteps is
     * read and written by the next step adapter Moshi resolves.
     */
    private val nullableListOfNextStepAdapter: JsonAdapter<List<ApiAdaptiveChapter.ApiAdaptiveNextStep>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ApiAdaptiveChapter.ApiAdaptiveNextStep::class.java),
            emptySet(), "nextSteps")
    /**
     * popularChapter has the same shape as a next step, so it uses the next step type too.
     */
    private val nullableNextStepAdapter: JsonAdapter<ApiAdaptiveChapter.ApiAdaptiveNextStep?> =
        moshi.adapter(ApiAdaptiveChapter.ApiAdaptiveNextStep::class.java, emptySet(), "popularChapter")
    private val nullableNextChallengeAdapter: JsonAdapter<ApiAdaptiveNextChallenge?> =
        moshi.adapter(ApiAdaptiveNextChallenge::class.java, emptySet(), "nextChallenge")

    override fun toString(): String = "GeneratedJsonAdapter(ApiAdaptiveChapter)"

    override fun fromJson(reader: JsonReader): ApiAdaptiveChapter {
        val result = ApiAdaptiveChapter()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> result.categoryId = nullableStringAdapter.fromJson(reader)
                1 -> result.nextSteps = nullableListOfNextStepAdapter.fromJson(reader)
                2 -> result.popularChapter = nullableNextStepAdapter.fromJson(reader)
                3 -> result.nextChallenge = nullableNextChallengeAdapter.fromJson(reader)
                -1 -> {
                    // When selectName returns -1 it leaves the unknown name unread, so both the
                    // name and its value must be skipped to keep the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return result
    }

    override fun toJson(writer: JsonWriter, value: ApiAdaptiveChapter?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("category")
        nullableStringAdapter.toJson(writer, value.categoryId)
        writer.name("nextSteps")
        nullableListOfNextStepAdapter.toJson(writer, value.nextSteps)
        writer.name("popularChapter")
        nullableNextStepAdapter.toJson(writer, value.popularChapter)
        writer.name("nextChallenge")
        nullableNextChallengeAdapter.toJson(writer, value.nextChallenge)
        writer.endObject()
    }
}
