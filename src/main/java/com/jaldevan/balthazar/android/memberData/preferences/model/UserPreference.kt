/*
 * Models a single preference leaf with display text, a mutable lock flag and an optional value.
 * Only boolean-typed leaves count as known.
 */
package com.jaldevan.balthazar.android.memberData.preferences.model

data class UserPreference(val name: String,
                          val title: String,
                          val descriptionHTML: String,
                          val type: String,
                          var isLocked: Boolean,
                          var value: Any? = null): UserPreferenceItem {
    /**
     * Only boolean preferences count as known. UserPreferenceBox.safeChildren drops all others.
     */
    fun isOfKnownType() = isBooleanPreference()

    /**
     * This is an exact, case-sensitive match, so a type of "Boolean" is not known.
     */
    fun isBooleanPreference() = "boolean" == type
}
