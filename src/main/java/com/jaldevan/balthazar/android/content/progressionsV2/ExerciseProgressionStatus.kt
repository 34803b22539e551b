/*
 * Lists the statuses of an exercise progression, each paired with its API string. UNKNOWN has no
 * string.
 */
package com.jaldevan.balthazar.android.content.progressionsV2

enum class ExerciseProgressionStatus(val apiValue: String?) {

    UNKNOWN(null),
    IN_PROGRESS("onGoing"),
    FINISHED("done");

    companion object {

        /**
         * Both null and unrecognised strings give UNKNOWN. For example, "done" gives FINISHED and
         * "finished" gives UNKNOWN.
         */
        fun fromApiValue(apiValue: String?): ExerciseProgressionStatus {
            apiValue ?: return UNKNOWN
            return values().firstOrNull { apiValue == it.apiValue } ?: UNKNOWN
        }
    }
}
