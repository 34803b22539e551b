/*
 * Converts AlgoliaFacet objects to and from JSON. The constructor gets one adapter per field type
 * from the given Moshi instance, and both directions reuse them. fromJson reads keys in any order
 * and builds the facet after the closing brace. toJson writes all five keys in declaration order.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AlgoliaFacetJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AlgoliaFacet>() {
    /**
     * The position of each name here is the branch number in fromJson, so adding or reordering a
     * name means changing that branch as well.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("attribute", "title",
            "forceOrder", "maxShownFacets", "values")

    /**
     * Used for both attribute and title. The last argument only names the field in Moshi's error
     * messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "attribute")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "forceOrder")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "maxShownFacets")
    private val nullableListOfAlgoliaFacetValueAdapter: JsonAdapter<List<AlgoliaFacetValue>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, AlgoliaFacetValue::class.java),
            emptySet(), "values")

    override fun toString(): String = "GeneratedJsonAdapter(AlgoliaFacet)"

    override fun fromJson(reader: JsonReader): AlgoliaFacet {
        reader.beginObject()
        var attribute: String? = null
        var title: String? = null
        var forceOrder: Boolean? = null
        var maxShownFacets: Int? = null
        var values: List<AlgoliaFacetValue>? = null
        // A key missing from the JSON leaves its field null, and a repeated key overwrites the
        // earlier value. Example: {"title":"Size","extra":1} matches title at index 1, skips extra
        // at -1, and yields a facet with only title set.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> attribute = nullableStringAdapter.fromJson(reader)
                1 -> title = nullableStringAdapter.fromJson(reader)
                2 -> forceOrder = nullableBooleanAdapter.fromJson(reader)
                3 -> maxShownFacets = nullableIntAdapter.fromJson(reader)
                4 -> values = nullableListOfAlgoliaFacetValueAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Closes this object so that the enclosing parse can go on from the next token.
        reader.endObject()
        return AlgoliaFacet(
            attribute = attribute,
            title = title,
            forceOrder = forceOrder,
            maxShownFacets = maxShownFacets,
            values = values
        )
    }

    override fun toJson(writer: JsonWriter, value_: AlgoliaFacet?) {
        // A null facet is rejected rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each key is written even when its value is null. Whether that null reaches the output
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("attribute")
        nullableStringAdapter.toJson(writer, value_.attribute)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("forceOrder")
        nullableBooleanAdapter.toJson(writer, value_.forceOrder)
        writer.name("maxShownFacets")
        nullableIntAdapter.toJson(writer, value_.maxShownFacets)
        writer.name("values")
        nullableListOfAlgoliaFacetValueAdapter.toJson(writer, value_.values)
        writer.endObject()
    }
}
