/*
 * Holds the root template data for the answers view, with one entry per quiz question in input
 * order.
 */
package com.jaldevan.balthazar.android.core.exercise.answers

import com.jaldevan.balthazar.android.ui.core.webview.BaseMustacheData

data class ExerciseAnswersMustacheItem(
    val questions: List<ExerciseItemWithAnswerMustacheItem>
) : BaseMustacheData()
