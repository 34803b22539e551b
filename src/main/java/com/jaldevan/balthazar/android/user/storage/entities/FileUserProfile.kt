/*
 * Holds a user's profile fields as one list, which Moshi maps to the JSON key "id".
 */
package com.jaldevan.balthazar.android.user.storage.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FileUserProfile {
    @Json(name = "id")
    var profileFieldList: List<FileUserProfileField>? = null
}
