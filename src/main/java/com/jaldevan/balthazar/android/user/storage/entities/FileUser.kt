/*
 * Holds one user record as mutable properties mapped to JSON keys for Moshi; FileUserJsonAdapter
 * fills a default instance from JSON, and otherAccounts nests further records of this same type.
 */
package com.jaldevan.balthazar.android.user.storage.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FileUser {

    @Json(name = "id") var id: String? = null
    @Json(name = "username") var username: String? = null
    @Json(name = "firstname") var firstname: String? = null
    @Json(name = "lastname") var lastname: String? = null
    @Json(name = "email") var email: String? = null
    @Json(name = "birthdate") var birthdate: String? = null
    @Json(name = "profilingSubmitted") var profilingSubmitted: Boolean? = null
    @Json(name = "token") var token: String? = null
    @Json(name = "refreshToken") var refreshToken: String? = null
    @Json(name = "userProfile") var userProfile: FileUserProfile? = null
    var profileUpdatedAt: Long = 0
    @Json(name = "memberId") var memberId: String? = null
    var otherAccounts: List<FileUser>? = null

    @Json var gamingXp: Int? = null
    @Json var gamingLevel: Int? = null
    @Json var gamingStreak: Int? = null
    @Json var gamingBestStreak: Int? = null

    /**
     * Non-null, unlike most fields, so the adapter rejects a JSON null here and keeps false when
     * the key is absent.
     */
    var isFamilyPlaceholder = false

}
