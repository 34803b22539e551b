/*
 * Reads and writes ApiAdaptiveNextChallenge as a JSON object with the keys challenge, discipline
 * and title, all handled by one nullable string adapter from Moshi.
 */
package com.jaldevan.balthazar.android.adaptive.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ApiAdaptiveNextChallengeJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ApiAdaptiveNextChallenge>() {

    /**
     * Positions here are the indexes selectName returns, so the branches 0, 1 and 2 in fromJson
     * must keep this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("challenge",
            "discipline", "title")

    @Suppress("UNCHECKED_CAST")
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "challengeId")

    override fun toString(): String {
        return StringBuilder(0).append("GeneratedJsonAdapter").append("(").append("ApiAdaptiveNextChallenge").append(")").toString()
    }

    override fun fromJson(reader: JsonReader): ApiAdaptiveNextChallenge {
        var challengeId: String? = null
        var discipline: String? = null
        var title: String? = null
        // The flags record which keys appeared, so an absent key leaves the object's default while
        // an explicit JSON null still assigns null.
        var challengeId_IsSet: Boolean = false
        var discipline_IsSet: Boolean = false
        var title_IsSet: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key is skipped along with its value: {"challenge":"c1","extra":5} yields
            // challengeId c1 with discipline and title left null.
            when (reader.selectName(options)) {
                0 -> {
                    challengeId = nullableStringAdapter.fromJson(reader)
                    challengeId_IsSet = true
                }
                1 -> {
                    discipline = nullableStringAdapter.fromJson(reader)
                    discipline_IsSet = true
                }
                2 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    title_IsSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ApiAdaptiveNextChallenge()
        // A repeated key has already overwritten the earlier value, so {"title":"a","title":"b"}
        // gives title b.
        if (challengeId_IsSet) result.challengeId = challengeId
        if (discipline_IsSet) result.discipline = discipline
        if (title_IsSet) result.title = title
        return result
    }

    override fun toJson(writer: JsonWriter, value: ApiAdaptiveNextChallenge?) {
        // A null object is rejected here; wrapping the adapter with nullSafe() handles null before
        // this method is reached.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // All three names are written on every call, with the JSON name challenge carrying
        // challengeId.
        writer.name("challenge")
        nullableStringAdapter.toJson(writer, value.challengeId)
        writer.name("discipline")
        nullableStringAdapter.toJson(writer, value.discipline)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.endObject()
    }
}
