/*
 * Holds one form step from JSON: its fields, a locked flag defaulting to false, and its name and
 * title.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiFormStep {
	@Json(name = "fields")
	var fields: List<ApiFormField>? = arrayListOf()
	@Json(name = "locked")
	var locked = false
	@Json(name = "name")
	var name: String? = null
	@Json(name = "title")
	var title: String? = null
}
