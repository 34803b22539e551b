/*
 * Lists the retry modes of an exercise, each paired with the string used for it on the API.
 */
package com.jaldevan.balthazar.android.content.progressionsV2

enum class ExerciseRetryMode(val apiValue: String) {

    NORMAL("normal"),
    RANDOM("random"),
    ERRORS_ONLY("errorsOnly");

    companion object {

        /**
         * Unlike the status lookup, this returns null for a null or unknown string instead of a
         * default value.
         */
        fun fromApiValue(apiValue: String?): ExerciseRetryMode? {
            apiValue ?: return null
            return ExerciseRetryMode.values().firstOrNull { apiValue == it.apiValue }
        }
    }
}
