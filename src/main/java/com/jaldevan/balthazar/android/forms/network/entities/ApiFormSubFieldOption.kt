/*
 * Holds one selectable option of a sub-field as a nullable name and value pair.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiFormSubFieldOption {
  @Json(name = "name")
  var name: String? = null

  @Json(name = "value")
  var value: String? = null
}
