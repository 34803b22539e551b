package com.jaldevan.balthazar.android.user.service

import com.jaldevan.balthazar.android.user.model.UserProfile

/**
 * Called by UserSessionManager around each update of the logged user's profile.
 */
interface IUserProfileUpdateInterceptor {

    fun beforeUserProfileUpdate(currentUserProfile: UserProfile)

    fun afterUserProfileUpdate(newUserProfile: UserProfile)
}
