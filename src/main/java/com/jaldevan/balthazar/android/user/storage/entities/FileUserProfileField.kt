/*
 * Describes one profile entry by name and title; value and valueId are typed Any?, so they hold
 * whatever JSON shape Moshi decodes for them.
 */
package com.jaldevan.balthazar.android.user.storage.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FileUserProfileField {

    @Json(name = "name") var name: String? = null
    @Json(name = "title") var title: String? = null
    @Json(name = "value") var value: Any? = null
    @Json(name = "valueId") var valueId: Any? = null

}
