/*
 * Maps API strings to one of four access types by scanning the constants in declaration order.
 */
package com.jaldevan.balthazar.android.user.model

import com.jaldevan.balthazar.android.core.utils.TextUtils

enum class MemberAccessType(val apiValue: String) {
    STUDENT("student"),
    PARENT("parent"),
    TEACHER("teacher"),
    EDUCATOR("educator");

    companion object {
        fun fromApiValue(apiValue: String?): MemberAccessType? {
            // Only null or empty input returns null, so any other input always yields a constant.
            if (TextUtils.isEmpty(apiValue)) return null

            MemberAccessType.values().forEach {
                // Matching is exact and case-sensitive, so "Teacher" falls through to STUDENT.
                if (apiValue == it.apiValue) {
                    return it
                }
            }

            // Unknown non-empty values fall back to a student access
            return STUDENT
        }
    }
}
