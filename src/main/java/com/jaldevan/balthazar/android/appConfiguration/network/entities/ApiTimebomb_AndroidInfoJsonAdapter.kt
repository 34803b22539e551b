/*
 * Reads and writes ApiTimebomb.AndroidInfo as a JSON object with seven optional string keys. One
 * string adapter obtained from Moshi decodes and encodes every field. fromJson keeps each value in
 * a local plus a "set" flag, then copies only the keys that were present onto a new instance.
 * toJson writes all seven names in a fixed order; whether null values appear in the output depends
 * on the writer's settings. A null instance passed to toJson throws, so nullable use needs
 * nullSafe().
 */
package com.jaldevan.balthazar.android.appConfiguration.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiTimebomb_AndroidInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiTimebomb.AndroidInfo>() {
    /**
     * The order here fixes the indexes 0 to 6 used by the when branches below; adding or
     * reordering a key means updating both places together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cloudinary", "description",
            "enddate", "startdate", "title", "url", "version")

    /**
     * A single nullable String adapter serves all seven fields, because every one of them is a
     * String?.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "cloudinary")

    /**
     * 45 is only the starting capacity of the builder; the string grows as needed.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("ApiTimebomb.AndroidInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiTimebomb.AndroidInfo {
        var cloudinary: String? = null
        var description: String? = null
        var enddate: String? = null
        var startdate: String? = null
        var title: String? = null
        var url: String? = null
        var version: String? = null
        // The flags separate "key absent" from "key present with null". Today every default is
        // null, so both cases end the same way, but the flags keep any non-null default if one is
        // added.
        var cloudinary_set = false
        var description_set = false
        var enddate_set = false
        var startdate_set = false
        var title_set = false
        var url_set = false
        var version_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matching index from options, or -1 for an unknown key; for
            // example, "title" yields 4.
            when (reader.selectName(options)) {
                0 -> {
                    cloudinary = nullableStringAdapter.fromJson(reader)
                    cloudinary_set = true
                }
                1 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    description_set = true
                }
                2 -> {
                    enddate = nullableStringAdapter.fromJson(reader)
                    enddate_set = true
                }
                3 -> {
                    startdate = nullableStringAdapter.fromJson(reader)
                    startdate_set = true
                }
                4 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    title_set = true
                }
                5 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    url_set = true
                }
                6 -> {
                    version = nullableStringAdapter.fromJson(reader)
                    version_set = true
                }
                -1 -> {
                    // Unknown keys are skipped with their whole value, so extra server fields
                    // never make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The instance is built only after endObject succeeds, so a malformed object throws before
        // any partial result is returned.
        return ApiTimebomb.AndroidInfo().also {
            if (cloudinary_set) it.cloudinary = cloudinary
            if (description_set) it.description = description
            if (enddate_set) it.enddate = enddate
            if (startdate_set) it.startdate = startdate
            if (title_set) it.title = title
            if (url_set) it.url = url
            if (version_set) it.version = version
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiTimebomb.AndroidInfo?) {
        // Nullability is not handled here; a null value throws instead of writing a JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in the same order as the options list, whatever order they had when
        // read.
        writer.name("cloudinary")
        nullableStringAdapter.toJson(writer, value_.cloudinary)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("enddate")
        nullableStringAdapter.toJson(writer, value_.enddate)
        writer.name("startdate")
        nullableStringAdapter.toJson(writer, value_.startdate)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("version")
        nullableStringAdapter.toJson(writer, value_.version)
        writer.endObject()
    }
}
