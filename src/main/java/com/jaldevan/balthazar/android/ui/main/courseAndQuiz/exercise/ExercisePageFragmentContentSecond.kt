/*
 * Composable function object that behaves exactly like ExercisePageFragmentContentFirst, rendering
 * PageContent for one exercise page with the given page data, index, view model, timer state and
 * pause and finish callbacks.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ExercisePageFragmentContentSecond(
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
        // With no logic of its own, it must pass the same arguments as the first content class.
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
