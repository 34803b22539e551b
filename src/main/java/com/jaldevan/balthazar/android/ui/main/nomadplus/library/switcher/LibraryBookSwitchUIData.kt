/*
 * Carries the switcher state: the content list, the selected entry or null, and whether the delete
 * button shows.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher

import com.jaldevan.balthazar.android.user.model.UserSynchroContent

data class LibraryBookSwitchUIData(
    val lbList: List<UserSynchroContent>,
    val currentUserContentSelected: UserSynchroContent?,
    val displayDeleteButton: Boolean,
)
