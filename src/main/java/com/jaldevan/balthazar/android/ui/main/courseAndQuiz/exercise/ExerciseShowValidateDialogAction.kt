/*
 * Function object that sets the shared validate-exam confirmation flag to true, so whoever reads
 * it can show that dialog.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import androidx.compose.runtime.MutableState

internal class ExerciseShowValidateDialogAction(
    private val showValidateExamConfirmationDialog: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        showValidateExamConfirmationDialog.value = true
    }
}
