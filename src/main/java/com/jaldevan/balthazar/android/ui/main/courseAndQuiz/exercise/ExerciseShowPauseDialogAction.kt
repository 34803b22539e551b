/*
 * Function object that asks for the pause-exam confirmation dialog by setting its shared
 * MutableState flag to true.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import androidx.compose.runtime.MutableState

internal class ExerciseShowPauseDialogAction(
    private val showPauseExamConfirmationDialog: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        showPauseExamConfirmationDialog.value = true
    }
}
