/*
 * Immutable screen state: the items to draw, an optional parent title, and the names of boxes
 * whose master switch is on.
 */
package com.jaldevan.balthazar.android.ui.settings

import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreferenceItem

data class UserPreferencesUIState(
    val items: List<UserPreferenceItem>,
    val parentBoxTitle: String?,
    val boxesWithMasterBooleanChecked: Set<String>
)
