/*
 * Converts ApiCustomerPopup to and from JSON with Moshi's streaming reader and writer. The
 * constructor obtains a String adapter and a List adapter from Moshi, and both methods reuse them.
 * fromJson matches each key against a fixed option table and keeps each value in a local, then
 * builds the popup at the end. toJson writes the four keys back in a fixed order.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiCustomerPopupJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiCustomerPopup>() {
    /**
     * The index of each name here is the number selectName returns, so the order must match the
     * when branches in fromJson; for example, "optinArray" is 1 and "validationSource" is 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content",
            "optinArray", "validationLabel", "validationSource")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
            "content")

    /**
     * Requests an adapter for List<ApiCustomerPopupOptin>, whose elements go through
     * ApiCustomerPopupOptinJsonAdapter. The last argument only names the field in error messages.
     */
    private val nullableListOfApiCustomerPopupOptinAdapter: JsonAdapter<List<ApiCustomerPopupOptin>?> =
            moshi.adapter<List<ApiCustomerPopupOptin>?>(Types.newParameterizedType(List::class.java,
            ApiCustomerPopupOptin::class.java), emptySet(), "optinArray")

    /**
     * 38 is the exact length: 21 characters of prefix, 16 of class name and one closing
     * parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("ApiCustomerPopup").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiCustomerPopup = reader.run {
        var content: String? = null
        // Each _set flag separates an absent key from one sent as null. Only keys actually seen
        // are copied onto the new object, so an absent key keeps the constructor default.
        var content_set = false
        var optinArray: List<ApiCustomerPopupOptin>? = null
        var optinArray_set = false
        var validationLabel: String? = null
        var validationLabel_set = false
        var validationSource: String? = null
        var validationSource_set = false
        // beginObject throws on anything but a JSON object, including a top-level null.
        beginObject()
        while (hasNext()) {
            when (selectName(options)) {
                0 -> {
                    // If a key appears twice, it is assigned twice, so the later value wins.
                    content = nullableStringAdapter.fromJson(reader)
                    content_set = true
                }
                1 -> {
                    optinArray = nullableListOfApiCustomerPopupOptinAdapter.fromJson(reader)
                    optinArray_set = true
                }
                2 -> {
                    validationLabel = nullableStringAdapter.fromJson(reader)
                    validationLabel_set = true
                }
                3 -> {
                    validationSource = nullableStringAdapter.fromJson(reader)
                    validationSource_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    skipValue()
                }
            }
        }
        endObject()
        ApiCustomerPopup().also {
            if (content_set) { it.content = content }
            if (optinArray_set) { it.optinArray = optinArray }
            if (validationLabel_set) { it.validationLabel = validationLabel }
            if (validationSource_set) { it.validationSource = validationSource }
        }
    }

    /**
     * All four keys are written every time. For a null property the delegate emits JSON null, and
     * whether that key then appears depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: ApiCustomerPopup?) {
        if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("content")
            nullableStringAdapter.toJson(this, value_.content)
            name("optinArray")
            nullableListOfApiCustomerPopupOptinAdapter.toJson(this, value_.optinArray)
            name("validationLabel")
            nullableStringAdapter.toJson(this, value_.validationLabel)
            name("validationSource")
            nullableStringAdapter.toJson(this, value_.validationSource)
            endObject()
        }
    }
}
