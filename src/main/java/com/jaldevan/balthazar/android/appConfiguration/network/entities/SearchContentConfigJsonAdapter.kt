/*
 * Reads and writes SearchContentConfig with Moshi as a JSON object with three required keys:
 * searchKey, hitsPerPage and facets. One delegate adapter per field type is fetched from the Moshi
 * instance at construction and reused on every call. fromJson matches names by index against
 * options, and toJson writes the keys in the same order.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SearchContentConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SearchContentConfig>() {
    /**
     * Indices in fromJson follow this order; keep the two in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("searchKey", "hitsPerPage",
            "facets")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "searchKey")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "hitsPerPage")
    private val listOfAlgoliaFacetAdapter: JsonAdapter<List<AlgoliaFacet>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, AlgoliaFacet::class.java),
            emptySet(), "facets")

    override fun toString(): String = "GeneratedJsonAdapter(SearchContentConfig)"

    /**
     * Each field starts as null, so a key seen twice keeps its last value. Once endObject has run,
     * a field that is still null means its key never appeared. For example,
     * {"searchKey":"k","hitsPerPage":20} reads fine but then fails on facets.
     */
    override fun fromJson(reader: JsonReader): SearchContentConfig {
        reader.beginObject()
        var searchKey: String? = null
        var hitsPerPage: Int? = null
        var facets: List<AlgoliaFacet>? = null
        while (reader.hasNext()) {
            // selectName returns the index of the name in options, or -1 for a name not listed.
            when (reader.selectName(options)) {
                // An explicit JSON null fails here; a missing key fails after the object is read.
                0 -> searchKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("searchKey",
                        "searchKey", reader)
                1 -> hitsPerPage = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hitsPerPage",
                        "hitsPerPage", reader)
                2 -> facets = listOfAlgoliaFacetAdapter.fromJson(reader) ?: throw Util.unexpectedNull("facets",
                        "facets", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue moves the reader past the unknown key's value, so the next hasNext
                    // sees the following name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SearchContentConfig(
            searchKey = searchKey ?: throw Util.missingProperty("searchKey", "searchKey", reader),
            hitsPerPage = hitsPerPage ?: throw Util.missingProperty("hitsPerPage", "hitsPerPage", reader),
            facets = facets ?: throw Util.missingProperty("facets", "facets", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SearchContentConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("searchKey")
        stringAdapter.toJson(writer, value_.searchKey)
        writer.name("hitsPerPage")
        intAdapter.toJson(writer, value_.hitsPerPage)
        writer.name("facets")
        listOfAlgoliaFacetAdapter.toJson(writer, value_.facets)
        writer.endObject()
    }
}
