/*
 * Converts ApiExerciceItemPair to and from a JSON object with answerHtml, id and questionHtml, all
 * three read and written by one shared nullable string adapter. fromJson records which keys
 * appeared and assigns only those onto a freshly constructed pair, so absent keys keep their null
 * defaults. toJson writes all three names in a fixed order.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiExerciceItemPairJsonAdapter(moshi: Moshi) : JsonAdapter<ApiExerciceItemPair>() {

  /**
   * Indices 0 to 2 here are the branch numbers in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("answerHtml", "id",
      "questionHtml")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "answerHtml")

  /**
   * Capacity 41 equals 21 prefix characters, 19 for the type name and one parenthesis.
   */
  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("ApiExerciceItemPair").append(')')
  }

  override fun fromJson(reader: JsonReader): ApiExerciceItemPair {
    var answerHtml: String? = null
    var id: String? = null
    var questionHtml: String? = null
    var answerHtml_Set = false
    var id_Set = false
    var questionHtml_Set = false
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys are skipped, and a key seen twice keeps its last value.
      when (reader.selectName(options)) {
        0 -> {
          answerHtml = nullableStringAdapter.fromJson(reader)
          answerHtml_Set = true
        }
        1 -> {
          id = nullableStringAdapter.fromJson(reader)
          id_Set = true
        }
        2 -> {
          questionHtml = nullableStringAdapter.fromJson(reader)
          questionHtml_Set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ApiExerciceItemPair()
    if (answerHtml_Set) {
      result.answerHtml = answerHtml
    }
    if (id_Set) {
      result.id = id
    }
    if (questionHtml_Set) {
      result.questionHtml = questionHtml
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value: ApiExerciceItemPair?) {
    // Null input throws; a nullSafe wrapper must handle null before delegating here.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("answerHtml")
    nullableStringAdapter.toJson(writer, value.answerHtml)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.name("questionHtml")
    nullableStringAdapter.toJson(writer, value.questionHtml)
    writer.endObject()
  }
}
