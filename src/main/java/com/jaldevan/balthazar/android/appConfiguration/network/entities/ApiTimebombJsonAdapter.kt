/*
 * Reads and writes ApiTimebomb as JSON. fromJson walks the object's keys, hands the "android"
 * value to the adapter Moshi supplies for AndroidInfo, and skips any other key. toJson always
 * writes that one key. A null top-level value is rejected on write, so nullable use needs
 * nullSafe().
 */
package com.jaldevan.balthazar.android.appConfiguration.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiTimebombJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiTimebomb>() {
    /**
     * The position in this list is the index selectName returns, so "android" matches branch 0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("android")

    private val nullableAndroidInfoAdapter: JsonAdapter<ApiTimebomb.AndroidInfo?> =
            moshi.adapter(ApiTimebomb.AndroidInfo::class.java, emptySet(), "android")

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ApiTimebomb").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiTimebomb {
        var android: ApiTimebomb.AndroidInfo? = null
        // Tracks whether the key appeared at all, so that an absent key leaves the property
        // untouched on the new instance instead of assigning null.
        var android_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    android = nullableAndroidInfoAdapter.fromJson(reader)
                    android_set = true
                }
                -1 -> {
                    // Keys other than "android" return -1; both the name and its value, including
                    // nested objects, are consumed so the loop can continue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If "android" appears twice, the last value read wins, because the local variable is
        // overwritten on each match.
        return ApiTimebomb().also { if (android_set) it.android = android }
    }

    override fun toJson(writer: JsonWriter, value_: ApiTimebomb?) {
        // Nullability is not handled here; a null value throws instead of writing a JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("android")
        nullableAndroidInfoAdapter.toJson(writer, value_.android)
        writer.endObject()
    }
}
