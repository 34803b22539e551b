/*
 * Click callback that only sets the caller's shared flag, which shows the correction sheet.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results

import androidx.compose.runtime.MutableState

internal class ChallengeCorrectionAction(private val showCorrectionBottomSheet: MutableState<Boolean>) :
    () -> Unit {

    override fun invoke() {
        showCorrectionBottomSheet.value = true
    }

}
