/*
 * Immutable snapshot the view model posts for the profile screen: the user, titled profiling
 * answers, and flags for edit actions and email display.
 */
package com.jaldevan.balthazar.android.ui.profile

import androidx.core.util.Pair
import com.jaldevan.balthazar.android.user.model.User

data class UserProfileUIState(
    val loggedUser: User,
    val profileFieldsToDisplay: List<Pair<String, String>>,
    val displayName: String?,
    val avatarId: String?,
    val editUserEnabled: Boolean,
    val editProfilingEnabled: Boolean,
    val displayEmail: Boolean
)
