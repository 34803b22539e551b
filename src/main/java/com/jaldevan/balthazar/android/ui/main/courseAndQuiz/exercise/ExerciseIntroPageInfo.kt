/*
 * Describes an exercise's intro page, with optional HTML, media id and exercise, and never reports
 * progression.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import com.jaldevan.balthazar.android.content.model.Exercise

data class ExerciseIntroPageInfo(
    override val pageId: String,
    val introHTML: String?,
    val introMediaId: String?,
    val exercise: Exercise?
): PageInfo() {
    override val isPageWithProgression = false
}
