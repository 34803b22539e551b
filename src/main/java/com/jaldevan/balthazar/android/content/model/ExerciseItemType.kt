/*
 * Lists the exercise item kinds, each tied to the string the API uses for it.
 */
package com.jaldevan.balthazar.android.content.model

import com.jaldevan.balthazar.android.core.utils.TextUtils

enum class ExerciseItemType(val apiValue: String) {
    STATEMENT("statement"),
    QUIZ("quiz"),
    PAIRING("pairing"),
    FILL_BLANK("fillblank"),
    FLASHCARD("flashcard"),
    MIXED("mixed");

    companion object {
        /**
         * Matching is exact and case-sensitive, so "Quiz" or any unknown string yields null, as
         * does input TextUtils.isEmpty accepts.
         */
        fun fromApiValue(apiValue: String?): ExerciseItemType? {
            if (TextUtils.isEmpty(apiValue)) return null
            return values().firstOrNull { it.apiValue == apiValue }
        }

        val TYPES_DISPLAYED = listOf(STATEMENT, QUIZ)
    }
}
