/*
 * Converts ApiForm to and from JSON, reading hidden fields, id, media, name, steps and title
 * through per-type adapters made once from Moshi. The steps property travels under the JSON key
 * "profiling_Schema", both when reading and when writing. Every value is nullable, so an explicit
 * JSON null is stored as null, while an absent key leaves the property as ApiForm constructs it.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.jaldevan.balthazar.android.content.network.entities.ApiMedia
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiFormJsonAdapter(moshi: Moshi) : JsonAdapter<ApiForm>() {

	/**
	 * Index 4 here is "profiling_Schema", which when branch 4 stores into steps.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of(
			"hiddenFields",
			"id",
			"medias",
			"name",
			"profiling_Schema",
			"title")

	private val nullableListOfApiFormHiddenFieldAdapter = moshi.adapter<List<ApiFormHiddenField>?>(
			Types.newParameterizedType(MutableList::class.java, ApiFormHiddenField::class.java),
			emptySet(), "hiddenFields")

	/**
	 * Shared by id, name and title.
	 */
	private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "id")

	private val nullableListOfApiMediaAdapter = moshi.adapter<List<ApiMedia>?>(
			Types.newParameterizedType(MutableList::class.java, ApiMedia::class.java),
			emptySet(), "medias")

	/**
	 * Requested with the name "steps", though fromJson and toJson use it for the
	 * "profiling_Schema" key.
	 */
	private val nullableListOfApiFormStepAdapter = moshi.adapter<List<ApiFormStep>?>(
			Types.newParameterizedType(MutableList::class.java, ApiFormStep::class.java),
			emptySet(), "steps")

	override fun fromJson(reader: JsonReader): ApiForm {
		reader.beginObject()
		var hiddenFields: List<ApiFormHiddenField>? = null
		var id: String? = null
		var medias: List<ApiMedia>? = null
		var name: String? = null
		var steps: List<ApiFormStep>? = null
		var title: String? = null
		// One bit per option index; a body with only id and title yields 0x2 or 0x20 = 0x22, so
		// the other four properties are left untouched.
		var flags = 0
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					hiddenFields = nullableListOfApiFormHiddenFieldAdapter.fromJson(reader)
					flags = flags or 0x1
				}
				1 -> {
					id = nullableStringAdapter.fromJson(reader)
					flags = flags or 0x2
				}
				2 -> {
					medias = nullableListOfApiMediaAdapter.fromJson(reader)
					flags = flags or 0x4
				}
				3 -> {
					name = nullableStringAdapter.fromJson(reader)
					flags = flags or 0x8
				}
				4 -> {
					steps = nullableListOfApiFormStepAdapter.fromJson(reader)
					flags = flags or 0x10
				}
				5 -> {
					title = nullableStringAdapter.fromJson(reader)
					flags = flags or 0x20
				}
				-1 -> {
					// Any other key, including a literal "steps" key, is skipped together with its
					// value.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		val result = ApiForm()
		if (flags and 0x1 != 0) { result.hiddenFields = hiddenFields }
		if (flags and 0x2 != 0) { result.id = id }
		if (flags and 0x4 != 0) { result.medias = medias }
		if (flags and 0x8 != 0) { result.name = name }
		if (flags and 0x10 != 0) { result.steps = steps }
		if (flags and 0x20 != 0) { result.title = title }
		return result
	}

	override fun toJson(writer: JsonWriter, value: ApiForm?) {
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("hiddenFields")
		nullableListOfApiFormHiddenFieldAdapter.toJson(writer, value.hiddenFields)
		writer.name("id")
		nullableStringAdapter.toJson(writer, value.id)
		writer.name("medias")
		nullableListOfApiMediaAdapter.toJson(writer, value.medias)
		writer.name("name")
		nullableStringAdapter.toJson(writer, value.name)
		// Writes steps back under the same key fromJson reads it from, so a written form can be
		// read again.
		writer.name("profiling_Schema")
		nullableListOfApiFormStepAdapter.toJson(writer, value.steps)
		writer.name("title")
		nullableStringAdapter.toJson(writer, value.title)
		writer.endObject()
	}

	override fun toString(): String {
		return StringBuilder(29).append("GeneratedJsonAdapter(").append("ApiForm").append(')').toString()
	}
}
