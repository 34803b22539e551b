/*
 * Models a box of preferences that can nest other boxes, and decides recursively which children
 * are kept.
 */
package com.jaldevan.balthazar.android.memberData.preferences.model

import com.jaldevan.balthazar.android.core.model.content.ContentChild

data class UserPreferenceBox(val name: String?,
                             val title: String?,
                             val isMasterBoolean: Boolean,
                             val childList: List<ContentChild>,
                             var children: List<UserPreferenceItem> = emptyList<UserPreferenceItem>()): UserPreferenceItem
{
    // Recomputed on every read. It keeps boolean leaves and any box with a leaf somewhere below
    // it.
    val safeChildren: List<UserPreferenceItem>
        get() = children.filter { (it is UserPreference && it.isOfKnownType()) || (it is UserPreferenceBox && it.hasLeaves()) }

    fun containsOtherBoxes() = safeChildren.any { it is UserPreferenceBox }

    // Any UserPreference counts here, even one of unknown type. So a box holding only non-boolean
    // leaves passes this check but has empty safeChildren.
    fun hasLeaves(): Boolean =
        children.any {
            when (it) {
                is UserPreferenceBox -> it.hasLeaves()
                is UserPreference -> true
                else -> false
            }
        }
}
