/*
 * Converts ApiTestsSphere to and from a JSON object with the keys name and scoreTerms. fromJson
 * reads key by key and matches names by their index in the options table. A flag records whether
 * name appeared, and scoreTerms is only taken when a non-null list was read, so absent keys keep
 * the defaults of a newly constructed ApiTestsSphere. toJson writes both keys in a fixed order.
 */
package com.jaldevan.balthazar.android.content.network.entities.dimensionTest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiTestsSphereJsonAdapter(moshi: Moshi) : JsonAdapter<ApiTestsSphere>() {

    /**
     * The position of each name is the index selectName returns, which the when branches below
     * rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "name",
            "scoreTerms")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "name")

    private val listOfApiScoreTermAdapter: JsonAdapter<List<ApiScoreTerm>> = moshi.adapter<List<ApiScoreTerm>>(Types.newParameterizedType(List::class.java, ApiScoreTerm::class.java), emptySet(), "scoreTerms")

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ApiTestsSphere").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiTestsSphere {
        var name: String? = null
        var scoreTerms: List<ApiScoreTerm>? = null
        // nameSet lets an explicit {"name": null} clear the name, while a missing key leaves the
        // default untouched.
        var nameSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    nameSet = true
                }
                1 -> {
                    // A JSON null for scoreTerms throws through Util.unexpectedNull instead of
                    // being stored, so scoreTerms can only be null here when the key is absent.
                    scoreTerms = listOfApiScoreTermAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("scoreTerms", "scoreTerms", reader)
                }
                -1 -> {
                    // Unknown keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"scoreTerms": []} gives an empty list and the default name, while {} keeps
        // both constructor defaults.
        return ApiTestsSphere().apply {
            if (nameSet) this.name = name
            this.scoreTerms = scoreTerms ?: this.scoreTerms
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiTestsSphere?) {
        // Writing a null sphere throws; callers must use nullSafe() to allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("scoreTerms")
        listOfApiScoreTermAdapter.toJson(writer, value_.scoreTerms)
        writer.endObject()
    }
}
