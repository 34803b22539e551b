/*
 * Maps quiz progression status to and from the string values used by the API.
 */
package com.jaldevan.balthazar.android.content.progressionsV2

@Deprecated(message = "Old QUIZ to remove. Kept only for progressions migration for v7.0")
enum class QuizProgressionStatus(val apiValue: String?) {

    UNKNOWN(null),
    IN_PROGRESS("inProgress"),
    FINISHED("done");

    companion object {
        /**
         * Null or any unmatched string yields UNKNOWN, which the loop never matches since its
         * value is null; "done" gives FINISHED.
         */
        fun fromApiValue(apiValue: String?): QuizProgressionStatus {
            if (apiValue == null) {
                return UNKNOWN
            }
            QuizProgressionStatus.values().forEach {
                if (apiValue == it.apiValue) {
                    return it
                }
            }
            return UNKNOWN
        }
    }
    
}
