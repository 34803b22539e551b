/*
 * Reads and writes ApiError as a JSON object with keys error, errorFields and summary. The two
 * strings share one nullable string adapter, and errorFields goes to the ApiErrorFieldList adapter
 * obtained from Moshi, so parsing recurses into the email map and its ApiErrorField entries.
 * fromJson keeps per-key flags so that only keys present in the input are assigned onto a new
 * ApiError, and toJson writes all three keys in option order.
 */
package com.jaldevan.balthazar.android.core.network.entities.errors

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiErrorJsonAdapter(moshi: Moshi) : JsonAdapter<ApiError>() {
    /**
     * The when branches rely on these indices: 0 is error, 1 is errorFields and 2 is summary.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("error", "errorFields", "summary")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "error")
    /**
     * Because this adapter is nullable, a JSON null for errorFields yields null instead of
     * failing, though a null email inside it still throws.
     */
    private val nullableApiErrorFieldListAdapter: JsonAdapter<ApiErrorFieldList?> = moshi.adapter(ApiErrorFieldList::class.java, emptySet(), "errorFields")
    override fun toString(): String = buildString(30) { append("GeneratedJsonAdapter(").append("ApiError").append(')') }

    override fun fromJson(reader: JsonReader): ApiError {
        var error: String? = null
        var errorFields: ApiErrorFieldList? = null
        var summary: String? = null
        var error_set = false
        var errorFields_set = false
        var summary_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    error = this.nullableStringAdapter.fromJson(reader)
                    error_set = true
                }
                1 -> {
                    errorFields = this.nullableApiErrorFieldListAdapter.fromJson(reader)
                    errorFields_set = true
                }
                2 -> {
                    summary = this.nullableStringAdapter.fromJson(reader)
                    summary_set = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ApiError()
        if (error_set) {
            result.error = error
        }
        if (errorFields_set) {
            // Every ApiError property starts null, so input {} and input with three explicit nulls
            // both give an ApiError with three nulls.
            result.errorFields = errorFields
        }
        if (summary_set) {
            result.summary = summary
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: ApiError?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("error")
        this.nullableStringAdapter.toJson(writer, value.error)
        writer.name("errorFields")
        this.nullableApiErrorFieldListAdapter.toJson(writer, value.errorFields)
        writer.name("summary")
        this.nullableStringAdapter.toJson(writer, value.summary)
        writer.endObject()
    }
}
