/*
 * Converts ApiExerciceDimensionTestConfig to and from JSON in the layout of Moshi's generated
 * adapters: the model's name plus JsonAdapter and a Moshi constructor, which Moshi looks up for a
 * generateAdapter class. fromJson walks the object once, matching keys against a fixed option
 * table, and then copies only the keys it saw onto a fresh instance. toJson writes both keys back
 * using the same list adapters.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiDimension
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiExerciceDimensionTestConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiExerciceDimensionTestConfig>() {

    /**
     * Order matters here: selectName returns the index into this list, so 0 means dimensions and 1
     * means resultPostIds in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "dimensions",
        "resultPostIds"
    )

    private val nullableListOfNullableApiDimensionAdapter: JsonAdapter<List<ApiDimension>?> = moshi.adapter(  Types.newParameterizedType(List::class.java, ApiDimension::class.java ), emptySet(), "dimensions")
    private val nullableListOfNullableStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java ), emptySet(), "resultPostIds")

    /**
     * The capacity 52 is the exact length of the result: 21 characters for the prefix, 30 for the
     * class name and 1 for the bracket.
     */
    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("ApiExerciceDimensionTestConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiExerciceDimensionTestConfig {
        var dimensionsSet: Boolean = false
        var resultPostIdsSet: Boolean = false

        var dimensions: List<ApiDimension>? = null
        var resultPostIds: List<String>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    dimensions = nullableListOfNullableApiDimensionAdapter.fromJson(reader)
                    dimensionsSet = true
                }
                1 -> {
                    resultPostIds = nullableListOfNullableStringAdapter.fromJson(reader)
                    resultPostIdsSet = true
                }
                -1 -> {
                    // An unknown key is dropped: both its name and its whole value, nested or not,
                    // are skipped so the loop lands on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        val result = ApiExerciceDimensionTestConfig()

        // The flags separate a key sent as JSON null from an absent key; because the defaults are
        // null, both end as null here. A repeated key keeps its last value.
        if (dimensionsSet) {
            result.dimensions = dimensions
        }
        if (resultPostIdsSet) {
            result.resultPostIds = resultPostIds
        }

        return result
    }

    override fun toJson(writer: JsonWriter, value_: ApiExerciceDimensionTestConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dimensions")
        nullableListOfNullableApiDimensionAdapter.toJson(writer, value_.dimensions)
        writer.name("resultPostIds")
        nullableListOfNullableStringAdapter.toJson(writer, value_.resultPostIds)

        writer.endObject()
    }
}
