package com.jaldevan.balthazar.android.memberData.coaching.model

import com.jaldevan.balthazar.android.core.utils.TextUtils

import kotlin.jvm.JvmStatic

/**
 * Weekly study goal for statistics
 *
 * @param apiValue Value in api response
 * @param daysPerWeek Number of days per week
 * @param minutesPerDay Minutes per day
 */
enum class CoachingStatsGoal(val apiValue: String, val daysPerWeek: Int, val minutesPerDay: Int) {
    UNKNOWN("", 0, 0),
    LOW("low", 1, 3),
    MEDIUM("medium", 3, 3),
    HIGH("high", 7, 3);

    companion object {

        /**
         * Matching is exact and case-sensitive; empty or unrecognised values give UNKNOWN, never
         * null.
         */
        @JvmStatic
        fun fromApiValue(apiValue: String): CoachingStatsGoal {
            // An empty value would also match UNKNOWN's empty apiValue in the loop; this only
            // returns early.
            if (TextUtils.isEmpty(apiValue)) {
                return UNKNOWN
            }

            values().forEach {
                if (apiValue == it.apiValue) {
                    return it
                }
            }
            return UNKNOWN
        }
    }
}
