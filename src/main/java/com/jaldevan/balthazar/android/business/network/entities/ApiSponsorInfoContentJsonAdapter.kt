/*
 * Converts ApiSponsorInfoContent to and from JSON with Moshi's streaming reader and writer.
 * fromJson matches each key against a fixed name table and buffers the values in locals. It then
 * builds the object with the no-argument constructor and copies over only the values the JSON
 * actually supplied, so absent keys keep the class defaults. toJson writes all twelve keys in
 * table order, and a null string property is written as JSON null. Both delegate adapters are
 * obtained once from the Moshi instance passed to the constructor.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiSponsorInfoContentJsonAdapter(moshi: Moshi) : JsonAdapter<ApiSponsorInfoContent>() {
    /**
     * The order of these keys fixes the index that selectName returns: 0 is appEventSectionId and
     * 11 is type. Reordering this list means renumbering the when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "appEventSectionId", "content", "exercise", "id", "isContentFormatted", "media",
            "mediaPDF", "openURLinExternalBrowser", "parentSponsorInfo", "subtitle", "title", "type"
        )

    /**
     * Shared by all ten nullable String properties.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "appEventSectionId")

    /**
     * Shared by the two Boolean flags, isContentFormatted and openURLinExternalBrowser.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isContentFormatted")

    override fun toString(): String {
        return "GeneratedJsonAdapter(ApiSponsorInfoContent)"
    }

    /**
     * Reads one JSON object whose keys may come in any order. A repeated key keeps its last value,
     * and unknown keys are skipped.
     */
    override fun fromJson(reader: JsonReader): ApiSponsorInfoContent {
        // Values are buffered in locals because the result object is only created after endObject.
        var appEventSectionId: String? = null
        var content: String? = null
        var exercise: String? = null
        var id: String? = null
        var isContentFormatted: Boolean? = null
        var media: String? = null
        var mediaPDF: String? = null
        var openURLinExternalBrowser: Boolean? = null
        var parentSponsorInfo: String? = null
        var subtitle: String? = null
        var title: String? = null
        var type: String? = null
        // The _set flags tell an absent key apart from one sent as JSON null. If content is
        // missing, the class default is kept, while {"content": null} assigns null explicitly.
        var appEventSectionId_set = false
        var content_set = false
        var exercise_set = false
        var id_set = false
        var media_set = false
        var mediaPDF_set = false
        var parentSponsorInfo_set = false
        var subtitle_set = false
        var title_set = false
        var type_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    appEventSectionId = nullableStringAdapter.fromJson(reader)
                    appEventSectionId_set = true
                }
                1 -> {
                    content = nullableStringAdapter.fromJson(reader)
                    content_set = true
                }
                2 -> {
                    exercise = nullableStringAdapter.fromJson(reader)
                    exercise_set = true
                }
                3 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    id_set = true
                }
                // The Booleans need no _set flag. A null result throws via Util.unexpectedNull
                // instead of being assigned, so a null local after the loop can only mean the key
                // was missing.
                4 -> isContentFormatted = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "isContentFormatted",
                        "isContentFormatted",
                        reader
                    )
                5 -> {
                    media = nullableStringAdapter.fromJson(reader)
                    media_set = true
                }
                6 -> {
                    mediaPDF = nullableStringAdapter.fromJson(reader)
                    mediaPDF_set = true
                }
                7 -> openURLinExternalBrowser = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "openURLinExternalBrowser",
                        "openURLinExternalBrowser",
                        reader
                    )
                8 -> {
                    parentSponsorInfo = nullableStringAdapter.fromJson(reader)
                    parentSponsorInfo_set = true
                }
                9 -> {
                    subtitle = nullableStringAdapter.fromJson(reader)
                    subtitle_set = true
                }
                10 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    title_set = true
                }
                11 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    type_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value has to be skipped as well as the name, or the next selectName
                    // would land on it.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The no-argument constructor supplies the fallbacks. For example, {"id":"a"} yields id
        // "a", isContentFormatted true and openURLinExternalBrowser false.
        var result = ApiSponsorInfoContent()
        if (appEventSectionId_set) {
            result.appEventSectionId = appEventSectionId
        }
        if (content_set) {
            result.content = content
        }
        if (exercise_set) {
            result.exercise = exercise
        }
        if (id_set) {
            result.id = id
        }
        // The Elvis operator keeps the constructor default when the key was absent.
        // {"isContentFormatted":false} gives false, while no key gives true.
        result.isContentFormatted = isContentFormatted ?: result.isContentFormatted
        if (media_set) {
            result.media = media
        }
        if (mediaPDF_set) {
            result.mediaPDF = mediaPDF
        }
        result.openURLinExternalBrowser = openURLinExternalBrowser ?: result.openURLinExternalBrowser
        if (parentSponsorInfo_set) {
            result.parentSponsorInfo = parentSponsorInfo
        }
        if (subtitle_set) {
            result.subtitle = subtitle
        }
        if (title_set) {
            result.title = title
        }
        if (type_set) {
            result.type = type
        }
        return result
    }

    /**
     * Writes every property unconditionally, so reading and then writing turns absent string keys
     * into explicit nulls.
     */
    override fun toJson(writer: JsonWriter, value_: ApiSponsorInfoContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appEventSectionId")
        nullableStringAdapter.toJson(writer, value_.appEventSectionId)
        writer.name("content")
        nullableStringAdapter.toJson(writer, value_.content)
        writer.name("exercise")
        nullableStringAdapter.toJson(writer, value_.exercise)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("isContentFormatted")
        booleanAdapter.toJson(writer, value_.isContentFormatted)
        writer.name("media")
        nullableStringAdapter.toJson(writer, value_.media)
        writer.name("mediaPDF")
        nullableStringAdapter.toJson(writer, value_.mediaPDF)
        writer.name("openURLinExternalBrowser")
        booleanAdapter.toJson(writer, value_.openURLinExternalBrowser)
        writer.name("parentSponsorInfo")
        nullableStringAdapter.toJson(writer, value_.parentSponsorInfo)
        writer.name("subtitle")
        nullableStringAdapter.toJson(writer, value_.subtitle)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
