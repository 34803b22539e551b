/*
 * Maps the API strings "child" and "parent" to enum constants, and returns null when the input is
 * empty or matches neither.
 */
package com.jaldevan.balthazar.android.user.model

import com.jaldevan.balthazar.android.core.utils.TextUtils

enum class FamilyMemberType(val apiValue: String) {
    CHILD("child"),
    PARENT("parent");

    companion object {
        fun fromApiValue(apiValue: String?): FamilyMemberType? {
            // Null and empty input both return null before any comparison is made.
            if (TextUtils.isEmpty(apiValue)) return null

            FamilyMemberType.values().forEach {
                if (apiValue == it.apiValue) {
                    return it
                }
            }

            return null
        }
    }
}
