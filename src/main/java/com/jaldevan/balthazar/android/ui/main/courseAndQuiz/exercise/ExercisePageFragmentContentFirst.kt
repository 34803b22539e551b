/*
 * Composable function object that renders PageContent for one exercise page, passing its page
 * data, index, view model, timer state and exam pause and finish callbacks straight through.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ExercisePageFragmentContentFirst(
    private val pageInfo: PageInfo,
    private val index: Int,
    private val viewModel: ExerciseViewModel,
    private val showCourseButton: Boolean,
    private val timerInSeconds: MutableState<Int?>,
    private val onPauseExamButtonClicked: () -> Unit,
    private val onFinishExamButtonClicked: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The timer is a shared MutableState<Int?>, so its value is set outside this object and
        // may be null.
        PageContent(
            pageInfo,
            index,
            viewModel,
            showCourseButton,
            timerInSeconds,
            onPauseExamButtonClicked,
            onFinishExamButtonClicked
        )
    }
}
