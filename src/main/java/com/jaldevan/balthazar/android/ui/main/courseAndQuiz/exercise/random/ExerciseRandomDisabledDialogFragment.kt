/*
 * Shows a Compose dialog card whose title, description, image and button text come from string
 * resources about a disabled quiz, hosted in a DialogFragment. newInstance stores a discipline
 * flag in the arguments. onCreateView returns an empty ComposeView, and onStart clears the window
 * background and sets the content, reading the flag back. The card's button either just closes the
 * dialog or, outside the discipline case, navigates to the course-and-quiz destination when a
 * starting intent for it exists. Closing always goes through dismissAllowingStateLoss.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.random

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.compose.components.CardWithActionButton
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWithCloseButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseMvvmDialogFragment
import com.jaldevan.testsdefrancaisv2.R

class ExerciseRandomDisabledDialogFragment : BaseMvvmDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, so the content
            // does not outlive the fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }
    }

    override fun onStart() {
        super.onStart()
        // Removes the window's default background so only the composed surface is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        (view as? ComposeView)?.init {
            // The surface spans the dialog width and takes only the height its content needs.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                // With no arguments the flag reads as false, which routes the button to the
                // navigation branch.
                DialogQuizRandomDisabled(
                    isForDiscipline = arguments?.getBoolean(EXTRA_FOR_DISCIPLINE, false) ?: false
                ) {
                    // Unlike dismiss, this does not throw if the fragment's state has already been
                    // saved.
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    companion object {
        private const val EXTRA_FOR_DISCIPLINE = "EXTRA_FOR_DISCIPLINE"
        /**
         * Keeping the flag in arguments lets it survive fragment recreation, which constructor
         * parameters would not.
         */
        fun newInstance(isForDiscipline: Boolean): ExerciseRandomDisabledDialogFragment {
            return ExerciseRandomDisabledDialogFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(EXTRA_FOR_DISCIPLINE, isForDiscipline)
                }
            }
        }
    }
}

@Composable
fun DialogQuizRandomDisabled(
    isForDiscipline: Boolean,
    onCloseButtonClicked: () -> Unit
) {
    val context = LocalContext.current
    // Created once and kept across recompositions, then passed on to DialogWithCloseButton.
    val visibility = remember { mutableStateOf(true) }

    DialogWithCloseButton(context, visibility, onCloseButtonClicked) {
        CardWithActionButton(
            title = stringResource(R.string.courseAndQuizDisciplineListScreen_mainContent_dailyQuiz_disabled_popin_title),
            description = stringResource(R.string.courseAndQuizDisciplineListScreen_mainContent_dailyQuiz_disabled_popin_description),
            imageDrawableRes = com.jaldevan.balthazar.android.R.drawable.ic_quiz_random_disabled,
            buttonText = stringResource(R.string.courseAndQuizDisciplineListScreen_mainContent_dailyQuiz_disabled_popin_button),
            onButtonTapped = {
                if (isForDiscipline) {
                    // In the discipline case the button does the same as the close button.
                    onCloseButtonClicked()
                } else {
                    // Navigation is attempted only when a starting intent can be built; otherwise
                    // the dialog just closes. Navigating does not dismiss the dialog here.
                    if (AppNavigation.getStartingIntentForDestination(context, NavigableDestination.CourseAndQuiz()) != null) {
                        context.navigateTo(NavigableDestination.CourseAndQuiz())
                    } else {
                        onCloseButtonClicked()
                    }
                }
            },
            imageDrawableColorFilter = AppTheme.alternateLightColor
        )
    }
}
