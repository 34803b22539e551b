/*
 * Converts ApiFormField.ApiFormFieldEmptyValue to and from a JSON object with "name" and "value",
 * each read and written through one shared nullable String adapter. Keys are matched by their
 * index in the options list, and flag bits decide which fields are copied onto the newly
 * constructed object.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiFormField_ApiFormFieldEmptyValueJsonAdapter(moshi: Moshi)
			: JsonAdapter<ApiFormField.ApiFormFieldEmptyValue>() {

	private val options: JsonReader.Options = JsonReader.Options.of("name", "value")

	private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "name")

	override fun fromJson(reader: JsonReader): ApiFormField.ApiFormFieldEmptyValue {
		reader.beginObject()
		var name: String? = null
		var value: String? = null
		// 0x1 is set once "name" is read and 0x2 once "value" is read, even when the JSON value is
		// null, so an explicit null still overwrites the default.
		var flags = 0
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					name = nullableStringAdapter.fromJson(reader)
					flags = flags or 0x1
				}
				1 -> {
					value = nullableStringAdapter.fromJson(reader)
					flags = flags or 0x2
				}
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		val result = ApiFormField.ApiFormFieldEmptyValue().apply {
			if (flags and 0x1 != 0) { this.name = name }
			if (flags and 0x2 != 0) { this.value = value }
		}
		return result
	}

	override fun toJson(writer: JsonWriter, value_: ApiFormField.ApiFormFieldEmptyValue?) {
		// A null object throws here; callers that need null written must wrap the adapter with
		// nullSafe().
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("name")
		nullableStringAdapter.toJson(writer, value_.name)
		writer.name("value")
		nullableStringAdapter.toJson(writer, value_.value)
		writer.endObject()
	}

	override fun toString(): String {
		return StringBuilder(57).append("GeneratedJsonAdapter(").append("ApiFormField.ApiFormFieldEmptyValue").append(')').toString()
	}
}
