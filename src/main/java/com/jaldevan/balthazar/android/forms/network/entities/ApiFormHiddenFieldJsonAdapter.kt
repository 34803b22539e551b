/*
 * Converts ApiFormHiddenField to and from JSON with six keys, delegating the condition, the
 * strings and the values list to adapters obtained from Moshi once, at construction. fromJson
 * stores each key in a local and sets a bit in flags, then copies only the flagged locals onto a
 * fresh ApiFormHiddenField, so absent keys keep the class defaults. toJson writes all six keys in
 * the same order.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiFormHiddenFieldJsonAdapter(moshi: Moshi) : JsonAdapter<ApiFormHiddenField>() {

	/**
	 * Order matters: selectName returns the position in this list, and the when branches 0 to 5
	 * depend on it.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of(
			"displayIf",
			"label",
			"name",
			"template",
			"type",
			"values")

	private val nullableApiFormFieldOptionDisplayConditionAdapter =
			moshi.adapter<ApiFormFieldOptionDisplayCondition?>(ApiFormFieldOptionDisplayCondition::class.java, emptySet(), "displayIf")

	/**
	 * One String adapter serves label, name, template and type.
	 */
	private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "label")

	private val listOfApiFormFieldValueAdapter = moshi.adapter<List<ApiFormFieldValue>>(
			Types.newParameterizedType(MutableList::class.java, ApiFormFieldValue::class.java), emptySet(), "values")

	override fun fromJson(reader: JsonReader): ApiFormHiddenField {
		reader.beginObject()
		var displayIf: ApiFormFieldOptionDisplayCondition? = null
		var label: String? = null
		var name: String? = null
		var template: String? = null
		var type: String? = null
		var values: List<ApiFormFieldValue>? = null
		// Bits 0x1 through 0x20 follow the option order; {"label":"a","values":[]} gives 0x2 or
		// 0x20 = 0x22.
		var flags = 0
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					displayIf = nullableApiFormFieldOptionDisplayConditionAdapter.fromJson(reader)
					flags = flags or 0x1
				}
				1 -> {
					label = nullableStringAdapter.fromJson(reader)
					flags = flags or 0x2
				}
				2 -> {
					name = nullableStringAdapter.fromJson(reader)
					flags = flags or 0x4
				}
				3 -> {
					template = nullableStringAdapter.fromJson(reader)
					flags = flags or 0x8
				}
				4 -> {
					type = nullableStringAdapter.fromJson(reader)
					flags = flags or 0x10
				}
				5 -> {
					// A JSON null for values throws instead of assigning null, since the property
					// is a non-null list.
					values = listOfApiFormFieldValueAdapter.fromJson(reader)
									 ?: throw Util.unexpectedNull("values", "values", reader)
					flags = flags or 0x20
				}
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		val result = ApiFormHiddenField()
		if (flags and 0x1 != 0) { result.displayIf = displayIf }
		if (flags and 0x2 != 0) { result.label = label }
		if (flags and 0x4 != 0) { result.name = name }
		if (flags and 0x8 != 0) { result.template = template }
		if (flags and 0x10 != 0) { result.type = type }
		// The !! cannot fail, because 0x20 is set only after a non-null list was stored.
		if (flags and 0x20 != 0) { result.values = values!! }
		return result
	}

	override fun toJson(writer: JsonWriter, value: ApiFormHiddenField?) {
		if (value == null) {
			// Null objects are rejected; wrap the adapter with nullSafe() to allow them.
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("displayIf")
		nullableApiFormFieldOptionDisplayConditionAdapter.toJson(writer, value.displayIf)
		writer.name("label")
		nullableStringAdapter.toJson(writer, value.label)
		writer.name("name")
		nullableStringAdapter.toJson(writer, value.name)
		writer.name("template")
		nullableStringAdapter.toJson(writer, value.template)
		writer.name("type")
		nullableStringAdapter.toJson(writer, value.type)
		writer.name("values")
		listOfApiFormFieldValueAdapter.toJson(writer, value.values)
		writer.endObject()
	}

	override fun toString(): String {
		return StringBuilder(40).append("GeneratedJsonAdapter(").append("ApiFormHiddenField").append(')').toString()
	}
}
