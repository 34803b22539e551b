package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A selected option sent to the server, with the ids of its chosen sub-fields.
 */
@JsonClass(generateAdapter = true)
class ApiPostFormSelectWithSubFields {
	@Json(name = "id")
	var id: String? = null
	@Json(name = "subfieldIds")
	var subfieldIds: List<String>? = null
}
