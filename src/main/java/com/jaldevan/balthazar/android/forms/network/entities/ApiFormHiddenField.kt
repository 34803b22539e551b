/*
 * Holds one hidden form field parsed from JSON, with each property bound to the key named in its
 * Json annotation.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiFormHiddenField {
	@Json(name = "displayIf")
	var displayIf: ApiFormFieldOptionDisplayCondition? = null
	@Json(name = "label")
	var label: String? = null
	@Json(name = "name")
	var name: String? = null
	@Json(name = "template")
	var template: String? = null
	@Json(name = "type")
	var type: String? = null
	/**
	 * Empty by default, so it is never null when the key is absent.
	 */
	@Json(name = "values")
	var values: List<ApiFormFieldValue> = arrayListOf()
}
