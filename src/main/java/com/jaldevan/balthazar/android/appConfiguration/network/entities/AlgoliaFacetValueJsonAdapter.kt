/*
 * Converts AlgoliaFacetValue objects to and from JSON. The constructor fetches a string adapter
 * and a string-list adapter from Moshi, and both directions use them. fromJson fills locals while
 * it walks the keys, then constructs the value once the object ends. toJson writes the four keys
 * in declaration order.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AlgoliaFacetValueJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AlgoliaFacetValue>() {
    /**
     * fromJson uses the index of each name as its branch number, so this order must match the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "mediaIcon",
            "displayColorCode", "lockAttributes")

    /**
     * Serves title, mediaIcon and displayColorCode alike.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "title")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "lockAttributes")

    override fun toString(): String = "GeneratedJsonAdapter(AlgoliaFacetValue)"

    override fun fromJson(reader: JsonReader): AlgoliaFacetValue {
        reader.beginObject()
        var title: String? = null
        var mediaIcon: String? = null
        var displayColorCode: String? = null
        var lockAttributes: List<String>? = null
        // Keys that are absent stay null, and duplicate keys keep the last value. Example:
        // {"mediaIcon":"a","x":2} gives index 1, then -1, so only mediaIcon is set.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = nullableStringAdapter.fromJson(reader)
                1 -> mediaIcon = nullableStringAdapter.fromJson(reader)
                2 -> displayColorCode = nullableStringAdapter.fromJson(reader)
                3 -> lockAttributes = nullableListOfStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AlgoliaFacetValue(
            title = title,
            mediaIcon = mediaIcon,
            displayColorCode = displayColorCode,
            lockAttributes = lockAttributes
        )
    }

    override fun toJson(writer: JsonWriter, value_: AlgoliaFacetValue?) {
        // A null value is refused here rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, including those whose value is null.
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("mediaIcon")
        nullableStringAdapter.toJson(writer, value_.mediaIcon)
        writer.name("displayColorCode")
        nullableStringAdapter.toJson(writer, value_.displayColorCode)
        writer.name("lockAttributes")
        nullableListOfStringAdapter.toJson(writer, value_.lockAttributes)
        writer.endObject()
    }
}
