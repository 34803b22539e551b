/*
 * Converts ApiLibraryButton objects to and from JSON, using one shared Moshi string adapter for
 * its three properties. Reading records each recognised key's value plus a presence flag and skips
 * unknown keys. After the closing brace it copies only the present values onto a new
 * ApiLibraryButton. Writing names mediaId, message and title in that order.
 */
package com.jaldevan.balthazar.android.library.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiLibraryButtonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiLibraryButton>() {
    /**
     * selectName returns 0 for mediaId, 1 for message and 2 for title, matching the when branches
     * below, so the order here and there must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mediaId", "message",
            "title")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "mediaId")

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("ApiLibraryButton").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiLibraryButton {
        reader.beginObject()
        var mediaId: String? = null
        var message: String? = null
        var title: String? = null
        // A key sent as null still sets its flag and so replaces the constructor value with null,
        // while a missing key leaves that value alone.
        var mediaIdSet = 0
        var messageSet = 0
        var titleSet = 0
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    mediaId = nullableStringAdapter.fromJson(reader)
                    mediaIdSet = 0x1
                }

                1 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    messageSet = 0x1
                }

                2 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    titleSet = 0x1
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value too keeps the reader on the next name even when the
                    // unknown value is a nested object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiLibraryButton().apply {
            if (mediaIdSet == 0x1) {
                this.mediaId = mediaId
            }
            if (messageSet == 0x1) {
                this.message = message
            }
            if (titleSet == 0x1) {
                this.title = title
            }
        }
    }

    /**
     * Throws on null input; wrap with nullSafe() to accept null.
     */
    override fun toJson(writer: JsonWriter, value_: ApiLibraryButton?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mediaId")
        nullableStringAdapter.toJson(writer, value_.mediaId)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.endObject()
    }
}
