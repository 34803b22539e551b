/*
 * Holds one sub-field as read from JSON: its label, name, choice options and validation rules,
 * each nullable and null until set.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiFormSubField {
  @Json(name = "label")
  var label: String? = null

  @Json(name = "name")
  var name: String? = null

  @Json(name = "options")
  var options: List<ApiFormSubFieldOption>? = null

  @Json(name = "validation")
  var validation: List<ApiFormFieldValidation>? = null
}
