/*
 * Bundles a UserSynchroContent list with a nullable map from String keys to Double values.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher

import com.jaldevan.balthazar.android.user.model.UserSynchroContent

data class LibraryBookSwitchDetailsUIData(
    val lbList: List<UserSynchroContent>,
    val lbSizeMap: Map<String, Double>?,
)
