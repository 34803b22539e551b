/*
 * Holds the validation rules for a form field as parsed from JSON. min and nbMax are typed Any, so
 * their runtime type follows whatever JSON value arrives.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiFormFieldValidation {
    @Json(name = "required") var required: Boolean? = null
    @Json(name = "message") var message: String? = null
    @Json(name = "pattern") var pattern: String? = null
    @Json(name = "matches") var matches: String? = null
    @Json(name = "min") var min: Any? = null
    @Json(name = "nbMax") var nbMax: Any? = null
}
