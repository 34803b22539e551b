/*
 * Converts ApiExercicesResponse to and from JSON, handing each of its three array properties to a
 * list adapter built for the element type. Each element then goes through its own type's adapter,
 * such as the ApiExercice adapter for exercises. fromJson assigns only the keys present in the
 * input and skips unknown ones, and toJson writes all three keys in the same order.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress(
  "UNCHECKED_CAST",
  "DEPRECATION",
  "unused",
  "ClassName",
  "REDUNDANT_PROJECTION",
  "RedundantExplicitType",
  "LocalVariableName",
  "RedundantVisibilityModifier",
  "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
)
public class ApiExercicesResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ApiExercicesResponse>() {
  /**
   * Indices 0, 1 and 2 of these names match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("exerciseItems", "exercises",
      "medias")

  /**
   * Types.newParameterizedType keeps the element type, which List::class.java alone would erase,
   * so Moshi can find the adapter for the elements.
   */
  private val exerciseItemsAdapter: JsonAdapter<List<ApiExerciceItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiExerciceItem::class.java),
      emptySet(), "exerciseItems")

  private val exercisesAdapter: JsonAdapter<List<ApiExercice>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiExercice::class.java),
      emptySet(), "exercises")

  private val mediasAdapter: JsonAdapter<List<ApiMedia>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiMedia::class.java), emptySet(),
      "medias")

  /**
   * 42 is the exact length of the result: 21 for the prefix, 20 for ApiExercicesResponse and 1 for
   * the closing parenthesis.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ApiExercicesResponse").append(')') }

  /**
   * An empty object {} yields an instance with all three lists still null, while {"medias": []}
   * sets medias to an empty list and leaves the other two null.
   */
  public override fun fromJson(reader: JsonReader): ApiExercicesResponse {
    var exerciseItems: List<ApiExerciceItem>? = null
    var exerciseItems_set = false
    var exercises: List<ApiExercice>? = null
    var exercises_set = false
    var medias: List<ApiMedia>? = null
    var medias_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          exerciseItems = exerciseItemsAdapter.fromJson(reader)
          exerciseItems_set = true
        }
        1 -> {
          exercises = exercisesAdapter.fromJson(reader)
          exercises_set = true
        }
        2 -> {
          medias = mediasAdapter.fromJson(reader)
          medias_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var result = ApiExercicesResponse()
    if (exerciseItems_set) {
      result.exerciseItems = exerciseItems
    }
    if (exercises_set) {
      result.exercises = exercises
    }
    if (medias_set) {
      result.medias = medias
    }
    return result
  }

  /**
   * Elements are not filtered; each list is emitted whole through its adapter, and a null root
   * throws before the object is opened.
   */
  public override fun toJson(writer: JsonWriter, value: ApiExercicesResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("exerciseItems")
    exerciseItemsAdapter.toJson(writer, value.exerciseItems)
    writer.name("exercises")
    exercisesAdapter.toJson(writer, value.exercises)
    writer.name("medias")
    mediasAdapter.toJson(writer, value.medias)
    writer.endObject()
  }
}
