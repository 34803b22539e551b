/*
 * Models a user with tokens, profiling state, gaming info and related users, and offers a
 * secondary constructor that fills in defaults.
 */
package com.jaldevan.balthazar.android.user.model

import com.jaldevan.balthazar.android.gamification.model.UserGamingInfo
import java.util.Date

/**
 * Token, refreshToken, firstname and the profiling fields are var, so they can change after
 * creation, and as a data class they still count in equals and hashCode.
 */
data class User(
    var isProfilingSubmitted: Boolean = false,
    var userProfile: UserProfile? = null,
    var profileSavedAt: Long? = null,
    val id: String?,
    val username: String?,
    var firstname: String?,
    val lastname: String?,
    val email: String?,
    var token: String?,
    var refreshToken: String?,
    val memberId: String?,
    val birthdate: Date?,
    val isFamilyPlaceholder: Boolean,
    val otherUsers: List<User> = emptyList(),
    var gamingInfo: UserGamingInfo? = null
) {

    /**
     * Sets profiling to not submitted and leaves profile, save time and gaming info null; a null
     * member list becomes empty and null entries are dropped.
     */
    constructor(
        id: String?,
        username: String?,
        firstname: String?,
        lastname: String?,
        email: String?,
        token: String?,
        refreshToken: String?,
        memberId: String?,
        birthdate: Date?,
        isFamilyPlaceholder: Boolean,
        otherMembers: List<User?>?
    )
            : this(false, null, null, id, username, firstname, lastname, email, token, refreshToken, memberId, birthdate, isFamilyPlaceholder, otherMembers?.filterNotNull() ?: listOf())
}
