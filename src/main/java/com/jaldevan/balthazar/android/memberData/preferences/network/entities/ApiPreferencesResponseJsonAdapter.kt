/*
 * Reads and writes ApiPreferencesResponse as a JSON object with the keys boxes and preferences, in
 * the same way as the box adapter. Its list adapters come from the Moshi instance, so each box
 * element is parsed by whatever adapter Moshi supplies for ApiPreferencesBox. Reading overwrites
 * only the keys that are present, and writing always emits both keys.
 */
package com.jaldevan.balthazar.android.memberData.preferences.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class ApiPreferencesResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiPreferencesResponse>() {
  /**
   * Position 0 maps to boxes and position 1 to preferences in the branches of fromJson, so the
   * order here must match them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("boxes", "preferences")

  private val nullableListOfNullableApiPreferencesBoxAdapter:
      JsonAdapter<List<ApiPreferencesBox?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ApiPreferencesBox::class.java), emptySet(), "boxes")

  private val nullableListOfNullableApiPreferenceAdapter: JsonAdapter<List<ApiPreference?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ApiPreference::class.java), emptySet(), "preferences")

  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ApiPreferencesResponse").append(')') }

  public override fun fromJson(reader: JsonReader): ApiPreferencesResponse {
    var boxes: List<ApiPreferencesBox?>? = null
    var boxesSet = false
    var preferences: List<ApiPreference?>? = null
    var preferencesSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys return -1 and are skipped together with their values. A repeated key keeps
      // its last value.
      when (reader.selectName(options)) {
        0 -> {
          // boxes
          boxes = nullableListOfNullableApiPreferencesBoxAdapter.fromJson(reader)
          boxesSet = true
        }
        1 -> {
          // preferences
          preferences = nullableListOfNullableApiPreferenceAdapter.fromJson(reader)
          preferencesSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only properties present in the JSON override the defaults
    val result = ApiPreferencesResponse(
        ).apply {
        // An absent key leaves the property null, the same result as an explicit null, because
        // both fields start out null.
        if (boxesSet) this.boxes = boxes
        if (preferencesSet) this.preferences = preferences
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: ApiPreferencesResponse?) {
    // Only the response itself must be non-null; null lists inside it are passed on to the list
    // adapters.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("boxes")
    nullableListOfNullableApiPreferencesBoxAdapter.toJson(writer, value_.boxes)
    writer.name("preferences")
    nullableListOfNullableApiPreferenceAdapter.toJson(writer, value_.preferences)
    writer.endObject()
  }
}
