/*
 * Converts ApiCustomerPopupOptin to and from JSON, with one String adapter serving both fields.
 * fromJson reads keys by their index in the option table and fills a new object only with keys it
 * saw. toJson always writes label and then source.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiCustomerPopupOptinJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiCustomerPopupOptin>() {
    /**
     * selectName returns 0 for "label" and 1 for "source", matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("label", "source")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
            "label")

    /**
     * 43 = 21 prefix characters + 21 for "ApiCustomerPopupOptin" + 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ApiCustomerPopupOptin").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiCustomerPopupOptin = reader.run {
        var label: String? = null
        // The flags keep an absent key from overwriting the constructor default. A key sent as
        // JSON null still sets the flag and stores null.
        var label_set = false
        var source: String? = null
        var source_set = false
        // This throws unless the next token begins a JSON object, so a null entry cannot be read
        // here.
        beginObject()
        while (hasNext()) {
            when (selectName(options)) {
                0 -> {
                    label = nullableStringAdapter.fromJson(reader)
                    label_set = true
                }
                1 -> {
                    source = nullableStringAdapter.fromJson(reader)
                    source_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    skipValue()
                }
            }
        }
        endObject()
        ApiCustomerPopupOptin().also {
            if (label_set) { it.label = label }
            if (source_set) { it.source = source }
        }
    }

    /**
     * A null argument is rejected instead of being written as JSON null, so callers must wrap this
     * adapter in nullSafe for nullable values.
     */
    override fun toJson(writer: JsonWriter, value_: ApiCustomerPopupOptin?) {
        if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("label")
            nullableStringAdapter.toJson(this, value_.label)
            name("source")
            nullableStringAdapter.toJson(this, value_.source)
            endObject()
        }
    }
}
