/*
 * Converts ApiExerciceRelationships to and from a JSON object with the keys courseCategoryId and
 * coursePostId, reading both through one shared String adapter. fromJson records which keys
 * appeared and assigns only those onto a newly built instance, so a missing key keeps the class
 * default while an explicit null overwrites it. Unknown keys are skipped.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress(
  "UNCHECKED_CAST",
  "DEPRECATION",
  "unused",
  "ClassName",
  "REDUNDANT_PROJECTION",
  "RedundantExplicitType",
  "LocalVariableName",
  "RedundantVisibilityModifier",
)
public class ApiExerciceRelationshipsJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApiExerciceRelationships>() {
  /**
   * Indices 0 and 1 here are the branch numbers that fromJson matches; this order is alphabetical,
   * unlike the property order in the class.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("courseCategoryId", "coursePostId")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "courseCategoryId")

  /**
   * 46 is the exact length of the result: 21 for the prefix, 24 for ApiExerciceRelationships and 1
   * for the closing parenthesis.
   */
  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("ApiExerciceRelationships").append(')') }

  public override fun fromJson(reader: JsonReader): ApiExerciceRelationships {
    var courseCategoryId: String? = null
    var courseCategoryId_set = false
    var coursePostId: String? = null
    var coursePostId_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          courseCategoryId = stringAdapter.fromJson(reader)
          courseCategoryId_set = true
        }
        1 -> {
          coursePostId = stringAdapter.fromJson(reader)
          coursePostId_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var result = ApiExerciceRelationships()
    if (courseCategoryId_set) {
      result.courseCategoryId = courseCategoryId
    }
    if (coursePostId_set) {
      result.coursePostId = coursePostId
    }
    return result
  }

  /**
   * Writes both keys, courseCategoryId first; a null value argument throws rather than writing a
   * JSON null.
   */
  public override fun toJson(writer: JsonWriter, value: ApiExerciceRelationships?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("courseCategoryId")
    stringAdapter.toJson(writer, value.courseCategoryId)
    writer.name("coursePostId")
    stringAdapter.toJson(writer, value.coursePostId)
    writer.endObject()
  }
}
