/*
 * Maps each synced content type to its API string.
 */
package com.jaldevan.balthazar.android.user.model

import com.jaldevan.balthazar.android.core.utils.TextUtils

enum class UserSynchroContentType(val apiValue: String) {
    MAIN_CONTENT("mainContent"),
    CHILDREN_CONTENT("childrenContent"),
    PREVIOUS_CONTENT("previousContent"),
    ADDED_CONTENT("added"),
    FREE_ADDED("addedFree");

    companion object {
        fun fromApiValue(apiValue: String?): UserSynchroContentType? {
            // Input rejected by isEmpty returns null; otherwise find yields the entry whose
            // apiValue matches, or null for an unknown value.
            if (TextUtils.isEmpty(apiValue)) {
                return null
            }
            return entries.find { it.apiValue == apiValue }
        }
    }
}
