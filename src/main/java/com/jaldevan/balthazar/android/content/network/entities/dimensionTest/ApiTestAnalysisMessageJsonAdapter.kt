/*
 * Converts ApiTestAnalysisMessage to and from a JSON object with the keys comment, criteria, icon
 * and title, using Moshi's JsonReader and JsonWriter. fromJson matches each key by its position in
 * the options table and hands the value to a shared nullable String adapter or to a list adapter
 * for criteria. It records which string keys appeared, so a key that is absent leaves the object's
 * default value in place. toJson writes the four keys in a fixed order through the same delegate
 * adapters.
 */
package com.jaldevan.balthazar.android.content.network.entities.dimensionTest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiTestAnalysisMessageJsonAdapter(moshi: Moshi) : JsonAdapter<ApiTestAnalysisMessage>() {

    /**
     * selectName returns the index of the matched name in this list, so the when branches 0 to 3
     * in fromJson must keep this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "comment",
            "criteria",
            "icon",
            "title")

    /**
     * One String adapter serves comment, icon and title; the last argument only names a field for
     * Moshi's error reporting.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "comment")

    private val listOfApiTestAnalysisCriteriaAdapter: JsonAdapter<List<ApiTestAnalysisCriteria>> = moshi.adapter<List<ApiTestAnalysisCriteria>>(Types.newParameterizedType(List::class.java, ApiTestAnalysisCriteria::class.java), emptySet(), "criteria")

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ApiTestAnalysisMessage").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiTestAnalysisMessage {
        var comment: String? = null
        var criteria: List<ApiTestAnalysisCriteria>? = null
        var icon: String? = null
        var title: String? = null
        // These flags separate a missing key from a key present with JSON null: {"icon": null}
        // clears icon, while {} keeps the constructor's value.
        var commentSet = false
        var iconSet = false
        var titleSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    comment = nullableStringAdapter.fromJson(reader)
                    commentSet = true
                }
                1 -> {
                    // criteria needs no flag, because a JSON null throws through
                    // Util.unexpectedNull; reaching the next line means a non-null list was read.
                    criteria = listOfApiTestAnalysisCriteriaAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("criteria", "criteria", reader)
                }
                2 -> {
                    icon = nullableStringAdapter.fromJson(reader)
                    iconSet = true
                }
                3 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    titleSet = true
                }
                -1 -> {
                    // Keys not in options are skipped along with their values, so extra server
                    // fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Fields are assigned after parsing finishes because the object is built with its
        // no-argument constructor; a missing criteria key keeps this.criteria.
        return ApiTestAnalysisMessage().apply {
            if (commentSet) this.comment = comment
            this.criteria = criteria ?: this.criteria
            if (iconSet) this.icon = icon
            if (titleSet) this.title = title
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiTestAnalysisMessage?) {
        // Null values are rejected here; a caller that must write null has to wrap this adapter
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("comment")
        nullableStringAdapter.toJson(writer, value_.comment)
        writer.name("criteria")
        listOfApiTestAnalysisCriteriaAdapter.toJson(writer, value_.criteria)
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value_.icon)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.endObject()
    }
}
