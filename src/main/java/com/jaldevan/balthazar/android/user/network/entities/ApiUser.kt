/*
 * Moshi-mapped user record with an embedded ApiMember and a recursive list of other accounts.
 */
package com.jaldevan.balthazar.android.user.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiUser {
    @JvmField
    @Json(name = "memberId")
    var apiMemberId: String? = null

    @Json(name = "birthdate")
    var birthdate: String? = null

    @Json(name = "createdAt")
    var createdAt: String? = null

    @JvmField
    @Json(name = "email")
    var email: String? = null

    @JvmField
    @Json(name = "firstname")
    var firstname: String? = null

    @JvmField
    @Json(name = "id")
    var id: String? = null

    @JvmField
    @Json(name = "member")
    var member: ApiMember? = null

    @Json(name = "lastname")
    var lastname: String? = null

    /**
     * Non-null, with a default of false; the adapter keeps that default when the key is absent.
     */
    var isFamilyPlaceholder = false

    @Json(name = "otherAccounts")
    var otherAccounts: List<ApiUser>? = null

    @Json(name = "updatedAt")
    var updatedAt: String? = null

    @Json(name = "username")
    var username: String? = null
}
