package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items

import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.ExerciceItemChoice
import com.jaldevan.balthazar.android.content.model.ExerciseItemQuiz
import com.jaldevan.balthazar.android.content.model.ExerciseItemStatement
import com.jaldevan.balthazar.android.content.model.MediaWithFile

/**
 * UI State representation of an exercise item quiz in the exercise flow
 */
sealed class ExerciseItemUIState {

    /**
     * A quiz built only from the required fields starts UNANSWERED with no answered choices, every
     * button hidden, touch on choices disabled, answers hidden and no sound button. Callers must
     * turn each of these on explicitly, for example through copy().
     */
    data class QuizUIState(
        val question: ExerciseItemQuiz,
        val questionIndex: Int,// the original question index if the user decides to restart all the questions of the exercise
        val itemsTotalCount: Int,
        val isPageCurrentlyDisplayed: Boolean = false,
        val choicesForDisplay: List<ExerciceItemChoice>,
        val questionStatus: ExerciseItemProgressionState = ExerciseItemProgressionState.UNANSWERED,
        val answeredChoicesIds: List<String> = emptyList(),
        val canDisplayAnswer: Boolean = false,// boolean to display correct answers(include the associated item statement). For example for the quizMode, we must not display it even if the user has answered the questions
        val showEndExerciseButton: Boolean = false,
        val showNextItemButton: Boolean = false,
        val showPreviousItemButton: Boolean = false,
        val showValidateMultiChoicesButton: Boolean = false,
        val isValidateMultiChoicesButtonEnabled: Boolean = false,
        val enableTouchOnQuestion: Boolean = false,// boolean used to disable the choice click for example when all the questions have been answererd
        val showPauseExamButton: Boolean = false,
        val showFlipExplanationButton: Boolean = false,
        val showReportErrorButton: Boolean = false,
        val showSoundButtonState: Boolean? = null,//null : no sound button, false : display mute button, true: display not mute audio button
        val linkedItemStatement: ExerciseItemStatement?,
        val linkedItemStatementMedia: MediaWithFile?,
        val audioMedia: MediaWithFile? = null,
        val adBanner: INomadAd? = null,// the ad to display in slide
        val adType: AdType? = null,
        val customerBannerCategory: CategoryWithIcon? = null,
        val showParentTestModeBanner: Boolean,
        val starsNumber: Int,
        val debugCorrectChoicesIndexes: List<Int>? = null// for debugging: display the correct choice indexes of the question on the choice side if not null (and if in debug mode)
    ) : ExerciseItemUIState()

    /**
     * Unlike QuizUIState, isPageCurrentlyDisplayed defaults to true here, so a statement built
     * without it counts as displayed. Title, content, media and time may all be null, and
     * renderers must handle each being absent. Being a data class, two statements with equal
     * fields compare equal.
     */
    data class StatementUIState(
        val title: String?,
        val contentHTML: String?,
        val media: MediaWithFile?,
        val timeInSeconds: Long?,
        val isIntro: Boolean,
        val isPageCurrentlyDisplayed: Boolean = true
    ) : ExerciseItemUIState()
}
