/*
 * Builds the domain User from a network ApiUser. Member credentials are read first, then each
 * linked account becomes a User, and the primary User is built last with those accounts attached.
 * Null input gives null.
 */
package com.jaldevan.balthazar.android.user.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.android.user.model.UserProfileField
import com.jaldevan.balthazar.android.user.network.entities.ApiUser

class ApiUserMapper : Mapper<ApiUser?, User> {
    override fun map(apiUser: ApiUser?): User? {
        if (apiUser == null)
            return null

        // These default to empty strings when the response has no member. With a member they take
        // its values, which may themselves be null.
        var token: String? = ""
        var refreshToken: String? = ""
        var apiMemberId: String? = ""
        val profileItems = mutableListOf<UserProfileField?>()
        val apiMember = apiUser.member
        if (apiMember != null) {
            token = apiMember.token
            refreshToken = apiMember.refreshToken
            apiMemberId = apiMember.id
        }

        val others = mutableListOf<User>()
        val otherAccounts = apiUser.otherAccounts
        if (otherAccounts != null) {
            for (other in otherAccounts) {
                // Each linked account reuses the primary member's token and refresh token but
                // keeps its own apiMemberId. Birthdate and placeholder stay unset (null, false),
                // and it has no nested accounts.
                others.add(
                    User(
                        other.id,
                        other.username,
                        other.firstname,
                        other.lastname,
                        other.email,
                        token,
                        refreshToken,
                        other.apiMemberId,
                        null,
                        false,
                        null
                    )
                )
            }
        }
        // The birthdate string is parsed with ISO8601DateFormatter. The accounts list is empty,
        // not null, when otherAccounts is missing.
        val user: User = User(
            apiUser.id,
            apiUser.username,
            apiUser.firstname,
            apiUser.lastname,
            apiUser.email,
            token,
            refreshToken,
            apiMemberId,
            ISO8601DateFormatter.parseISOString(apiUser.birthdate),
            apiUser.isFamilyPlaceholder,
            others
        )

        if (!profileItems.isEmpty()) {
            user.userProfile = UserProfile(profileItems.filterNotNull())
        }
        return user
    }
}
