/*
 * Converts ApiChallenge to and from JSON objects with Moshi. fromJson reads each known key into a
 * local and records which string keys appeared. It then builds the object and overwrites only
 * those fields. toJson writes all six keys in a fixed order. The text fields share one nullable
 * string adapter, and questions go through a list adapter that resolves ApiChallengeQuestion's own
 * adapter.
 */
package com.jaldevan.balthazar.android.adaptive.network.entities.challenge

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiChallengeJsonAdapter(moshi: Moshi) : JsonAdapter<ApiChallenge>() {
    /**
     * Names are matched by position, so the indices 0..5 in fromJson's when must follow this exact
     * order, and adding a key means renumbering the branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("discipline",
            "id",
            "libraryBook",
            "questions",
            "title",
            "trophyIcon")

    /**
     * One adapter is reused for all five string fields, not just discipline.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "discipline")

    private val listOfApiChallengeQuestionAdapter: JsonAdapter<List<ApiChallengeQuestion>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ApiChallengeQuestion::class.java),
            emptySet(), "questions")

    override fun toString(): String = "GeneratedJsonAdapter(ApiChallenge)"

    override fun fromJson(reader: JsonReader): ApiChallenge {
        var discipline: String? = null
        var id: String? = null
        var libraryBook: String? = null
        var questions: List<ApiChallengeQuestion>? = null
        var title: String? = null
        var trophyIcon: String? = null
        // The Set flags tell a key sent as JSON null apart from a missing key. Both leave the
        // field null here, but only a key that is present assigns it.
        var disciplineSet: Boolean = false
        var idSet: Boolean = false
        var libraryBookSet: Boolean = false
        var titleSet: Boolean = false
        var trophyIconSet: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index into options, or -1 for a name that is not in the list.
            when (reader.selectName(options)) {
                0 -> {
                    discipline = nullableStringAdapter.fromJson(reader)
                    disciplineSet = true
                    }
                1 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    idSet = true
                    }
                2 -> {
                    libraryBook = nullableStringAdapter.fromJson(reader)
                    libraryBookSet = true
                    }
                3 -> {
                    // An explicit null for questions is rejected with an error naming the key, so
                    // {"questions":null} fails instead of yielding a null list.
                    questions = listOfApiChallengeQuestionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("questions", "questions", reader)
                }
                4 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    titleSet = true
                    }
                5 -> {
                    trophyIcon = nullableStringAdapter.fromJson(reader)
                    trophyIconSet = true
                    }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the unmatched name and its value are consumed so the loop resumes at
                    // the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ApiChallenge()
        if (disciplineSet) {
            result.discipline = discipline
        }
        if (idSet) {
            result.id = id
        }
        if (libraryBookSet) {
            result.libraryBook = libraryBook
        }
        // A missing questions key keeps the constructor's empty list. For example, {"id":"c1"}
        // yields id "c1" and questions emptyList().
        result.questions = questions ?: result.questions
        if (titleSet) {
            result.title = title
        }
        if (trophyIconSet) {
            result.trophyIcon = trophyIcon
        }
        return result
    }

    /**
     * Keys are written alphabetically, matching options. A null ApiChallenge throws instead of
     * being written as null, so callers that need that must wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: ApiChallenge?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("discipline")
        nullableStringAdapter.toJson(writer, value_.discipline)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("libraryBook")
        nullableStringAdapter.toJson(writer, value_.libraryBook)
        writer.name("questions")
        listOfApiChallengeQuestionAdapter.toJson(writer, value_.questions)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("trophyIcon")
        nullableStringAdapter.toJson(writer, value_.trophyIcon)
        writer.endObject()
    }
}
