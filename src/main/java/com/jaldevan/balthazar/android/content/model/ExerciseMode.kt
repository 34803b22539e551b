/*
 * Lists the exercise modes with their API strings; parsing never fails and falls back to NORMAL.
 */
package com.jaldevan.balthazar.android.content.model

import com.jaldevan.balthazar.android.core.utils.TextUtils

enum class ExerciseMode(val apiValue: String) {
    NORMAL("normal"),
    EXAM("exam"),
    DIMENSIONS_TEST("dimensionTest"),
    TIME_ATTACK("timeAttack"),
    SURVEY("survey"),
    SPONSORINFO("sponsorinfo"),
    ADVENTURE("adventure"),
    RANDOM("_random"),
    CHALLENGE("_challenge");

    companion object {
        /**
         * Unlike ExerciseItemType.fromApiValue this never returns null: "exam" gives EXAM, while
         * "Exam" or an unknown string gives NORMAL.
         */
        fun fromApiValue(apiValue: String?): ExerciseMode {
            if (TextUtils.isEmpty(apiValue)) return NORMAL
            return values().firstOrNull { it.apiValue == apiValue } ?: NORMAL
        }
    }
}
