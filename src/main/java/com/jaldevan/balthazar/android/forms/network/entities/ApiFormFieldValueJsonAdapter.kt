/*
 * Converts ApiFormFieldValue to and from a JSON object with "name" and "value", both handled as
 * nullable strings by one shared adapter. fromJson records which keys were present in bit flags,
 * so a missing key keeps the new object's default; toJson emits name, then value.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * ApiFormFieldValue with the "value" returned as string
 */
class ApiFormFieldValueJsonAdapter(moshi: Moshi) : JsonAdapter<ApiFormFieldValue>() {

	private val options: JsonReader.Options = JsonReader.Options.of("name", "value")

	private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "name")

	override fun fromJson(reader: JsonReader): ApiFormFieldValue {
		reader.beginObject()
		var name: String? = null
		var value: String? = null
		// Bit 0x1 marks "name" as seen and 0x2 marks "value"; for {"value":"x"} flags ends as 2,
		// so only value is assigned.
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
					// Unknown keys are skipped name and value together, so the reader stays
					// positioned on the next member.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		val result = ApiFormFieldValue()
		if (flags and 0x1 != 0) { result.name = name }
		if (flags and 0x2 != 0) { result.value = value }
		return result
	}

	override fun toJson(writer: JsonWriter, value_: ApiFormFieldValue?) {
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
		return StringBuilder(39).append("GeneratedJsonAdapter(").append("ApiFormFieldValue").append(')').toString()
	}
}
