/*
 * Converts ApiFormFieldOptionDisplayCondition to and from JSON with Moshi. fromJson reads keys in
 * any order and matches each one by index against options. It then applies only the keys that were
 * present, so missing keys keep the class defaults. Nested conditions are parsed by a list adapter
 * that Moshi builds for the element type, so each deeper level goes through fromJson again. toJson
 * writes all four keys every time.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * ```kotlin
 * // GENERATED CODE DON'T TOUCH
 * ```
 */
public class ApiFormFieldOptionDisplayConditionJsonAdapter(moshi: Moshi) :
  JsonAdapter<ApiFormFieldOptionDisplayCondition>() {
  /**
   * selectName returns the index of a name in this alphabetical order (conditions 0 to values 3),
   * and these indices must match the when branches in fromJson, so reordering these names breaks
   * the mapping.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("conditions", "criteria",
      "operator", "values")

  private val nullableListOfApiFormFieldOptionDisplayConditionAdapter:
      JsonAdapter<List<ApiFormFieldOptionDisplayCondition>?> =
      moshi.adapter<List<ApiFormFieldOptionDisplayCondition>?>(Types.newParameterizedType(List::class.java,
      ApiFormFieldOptionDisplayCondition::class.java), emptySet(), "conditions")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "criteria")

  private val nullableListOfApiFormFieldValueAdapter: JsonAdapter<List<ApiFormFieldValue>?> =
      moshi.adapter<List<ApiFormFieldValue>?>(Types.newParameterizedType(List::class.java,
      ApiFormFieldValue::class.java), emptySet(), "values")

  public override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("ApiFormFieldOptionDisplayCondition").append(')') }

  public override fun fromJson(reader: JsonReader): ApiFormFieldOptionDisplayCondition {
    var conditions: List<ApiFormFieldOptionDisplayCondition>? = null
    var criteria: String? = null
    var operator: String? = null
    var values: List<ApiFormFieldValue>? = null
    // The _set flags separate a missing key from one whose value is JSON null: "values": null sets
    // values to null, while no values key at all leaves the empty list from the class.
    var conditions_set = false
    var criteria_set = false
    var operator_set = false
    var values_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            conditions = nullableListOfApiFormFieldOptionDisplayConditionAdapter.fromJson(reader)
            conditions_set = true
        }
        1 -> {
            criteria = nullableStringAdapter.fromJson(reader)
            criteria_set = true
        }
        2 -> {
            operator = nullableStringAdapter.fromJson(reader)
            operator_set = true
        }
        3 -> {
            values = nullableListOfApiFormFieldValueAdapter.fromJson(reader)
            values_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // An unknown key is dropped together with its whole value, nested objects included, so
          // reading resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The instance is built with the no-argument constructor and then overwritten only for keys
    // that were seen, so the class defaults survive for the rest.
    val result = ApiFormFieldOptionDisplayCondition()
    if (conditions_set) {
      result.conditions = conditions
    }
    if (criteria_set) {
      result.criteria = criteria
    }
    if (operator_set) {
      result.operator = operator
    }
    if (values_set) {
      result.values = values
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: ApiFormFieldOptionDisplayCondition?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written, so a null list appears as an explicit key rather than being left
    // out.
    writer.beginObject()
    writer.name("conditions")
    nullableListOfApiFormFieldOptionDisplayConditionAdapter.toJson(writer, value_.conditions)
    writer.name("criteria")
    nullableStringAdapter.toJson(writer, value_.criteria)
    writer.name("operator")
    nullableStringAdapter.toJson(writer, value_.operator)
    writer.name("values")
    nullableListOfApiFormFieldValueAdapter.toJson(writer, value_.values)
    writer.endObject()
  }
}
