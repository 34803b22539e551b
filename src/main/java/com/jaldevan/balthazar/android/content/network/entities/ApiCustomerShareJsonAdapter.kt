/*
 * Converts ApiCustomerShare to and from JSON, using one String adapter for all four fields.
 * fromJson maps each key to an index through the option table, holds each value in a local with a
 * seen-flag, and copies only the seen values onto a fresh object. toJson writes every key in the
 * option table's order.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiCustomerShareJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiCustomerShare>() {
    /**
     * The key order here differs from the property order in ApiCustomerShare, and the when indices
     * follow this list: "quizResultClassmates" is 1, "quizResultFriends" is 2 and
     * "quizResultParents" is 3. Reordering this list without the branches would swap the values.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "quizResultClassmates",
            "quizResultFriends", "quizResultParents")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
            "content")

    /**
     * 38 = 21 prefix characters + 16 for "ApiCustomerShare" + 1 closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("ApiCustomerShare").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiCustomerShare = reader.run {
        var content: String? = null
        // A flag is set only when its key is read, so a missing key leaves the property at its
        // null default. An explicit JSON null also ends as null.
        var content_set = false
        var quizResultClassmates: String? = null
        var quizResultClassmates_set = false
        var quizResultFriends: String? = null
        var quizResultFriends_set = false
        var quizResultParents: String? = null
        var quizResultParents_set = false
        // This throws for anything but a JSON object, including a null where an object is
        // expected.
        beginObject()
        while (hasNext()) {
            when (selectName(options)) {
                0 -> {
                    content = nullableStringAdapter.fromJson(reader)
                    content_set = true
                }
                1 -> {
                    // For a repeated key, each occurrence overwrites the local, so the last value
                    // wins.
                    quizResultClassmates = nullableStringAdapter.fromJson(reader)
                    quizResultClassmates_set = true
                }
                2 -> {
                    quizResultFriends = nullableStringAdapter.fromJson(reader)
                    quizResultFriends_set = true
                }
                3 -> {
                    quizResultParents = nullableStringAdapter.fromJson(reader)
                    quizResultParents_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    skipValue()
                }
            }
        }
        endObject()
        ApiCustomerShare().also {
            if (content_set) { it.content = content }
            if (quizResultClassmates_set) { it.quizResultClassmates = quizResultClassmates }
            if (quizResultFriends_set) { it.quizResultFriends = quizResultFriends }
            if (quizResultParents_set) { it.quizResultParents = quizResultParents }
        }
    }

    /**
     * This throws on a null value; wrapping the adapter in nullSafe makes it write JSON null
     * instead.
     */
    override fun toJson(writer: JsonWriter, value_: ApiCustomerShare?) {
        if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            // Keys are written in the same order as the option table, and each null property goes
            // out as JSON null, which the writer may drop depending on serializeNulls.
            beginObject()
            name("content")
            nullableStringAdapter.toJson(this, value_.content)
            name("quizResultClassmates")
            nullableStringAdapter.toJson(this, value_.quizResultClassmates)
            name("quizResultFriends")
            nullableStringAdapter.toJson(this, value_.quizResultFriends)
            name("quizResultParents")
            nullableStringAdapter.toJson(this, value_.quizResultParents)
            endObject()
        }
    }
}
