/*
 * Holds one matching pair: an id plus question and answer HTML, each null until set from JSON.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiExerciceItemPair {

  @Json(name = "answerHtml")
  var answerHtml: String? = null

  @Json(name = "id")
  var id: String? = null

  @Json(name = "questionHtml")
  var questionHtml: String? = null

}
