/*
 * Converts ApiFormFieldValidation to and from JSON with Moshi. String properties go through a
 * nullable string adapter and required through a boxed Boolean adapter. min and nbMax go through
 * Moshi's adapter for Any, which returns whatever JSON type appears. fromJson copies only the keys
 * present in the input into a fresh instance, and toJson writes all six keys.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * ```kotlin
 * // GENERATED CODE DON'T TOUCH
 * ```
 */
public class ApiFormFieldValidationJsonAdapter(moshi: Moshi) :
  JsonAdapter<ApiFormFieldValidation>() {
  /**
   * In alphabetical order the indices are matches 0, message 1, min 2, nbMax 3, pattern 4 and
   * required 5, and these drive the when in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("matches", "message", "min", "nbMax",
      "pattern", "required")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "matches")

  /**
   * Moshi's Any adapter maps JSON numbers to Double, objects to Map and arrays to List, so a min
   * of 3 arrives as 3.0.
   */
  private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
      "min")

  /**
   * javaObjectType selects the boxed Boolean rather than the primitive, which matches the nullable
   * required property.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "required")

  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ApiFormFieldValidation").append(')') }

  public override fun fromJson(reader: JsonReader): ApiFormFieldValidation {
    var matches: String? = null
    var message: String? = null
    var min: Any? = null
    var nbMax: Any? = null
    var pattern: String? = null
    var required: Boolean? = null
    var matches_set = false
    var message_set = false
    var min_set = false
    var nbMax_set = false
    var pattern_set = false
    var required_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            matches = nullableStringAdapter.fromJson(reader)
            matches_set = true
        }
        1 -> {
            message = nullableStringAdapter.fromJson(reader)
            message_set = true
        }
        2 -> {
            // A JSON string such as "5" stays a String here, so code reading min must handle more
            // than one type.
            min = nullableAnyAdapter.fromJson(reader)
            min_set = true
        }
        3 -> {
            nbMax = nullableAnyAdapter.fromJson(reader)
            nbMax_set = true
        }
        4 -> {
            pattern = nullableStringAdapter.fromJson(reader)
            pattern_set = true
        }
        5 -> {
            required = nullableBooleanAdapter.fromJson(reader)
            required_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ApiFormFieldValidation()
    if (matches_set) {
      result.matches = matches
    }
    if (message_set) {
      result.message = message
    }
    if (min_set) {
      result.min = min
    }
    if (nbMax_set) {
      result.nbMax = nbMax
    }
    if (pattern_set) {
      result.pattern = pattern
    }
    if (required_set) {
      result.required = required
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: ApiFormFieldValidation?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("matches")
    nullableStringAdapter.toJson(writer, value_.matches)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("min")
    // A Double read earlier is written back as a number such as 3.0, so a round trip can turn 3
    // into 3.0.
    nullableAnyAdapter.toJson(writer, value_.min)
    writer.name("nbMax")
    nullableAnyAdapter.toJson(writer, value_.nbMax)
    writer.name("pattern")
    nullableStringAdapter.toJson(writer, value_.pattern)
    writer.name("required")
    nullableBooleanAdapter.toJson(writer, value_.required)
    writer.endObject()
  }
}
