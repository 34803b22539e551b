/*
 * Shows a full-screen, transparent dialog whose content is the Compose ExerciseAsParentModal.
 * display looks for an existing dialog by tag and, if there is none, builds one through
 * newInstance, which packs the exercise params and free-first-try flag into the arguments bundle.
 * onCreateView reads those arguments back, inflates a layout and hands them to the modal inside
 * its ComposeView, with a callback that dismisses the dialog. onStart then stretches the window
 * and clears its background.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.exerciseAsParent

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.FragmentManager
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseMvvmDialogFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseScreenParams

class ExerciseAsParentDialogFragment : BaseMvvmDialogFragment() {

    companion object {

        private const val EXTRA_FREE_FIRST_TRY = "EXTRA_FREE_FIRST_TRY"

        fun display(fragmentManager: FragmentManager, exerciseParams: ExerciseScreenParams, freeFirstTry: Boolean) {
            // The tag check keeps repeated calls from stacking a second copy of the dialog.
            val existingDialog = fragmentManager.findFragmentByTag("ExerciseAsParentDialogFragment")
            if (existingDialog == null) {
                // Any exception thrown by show is swallowed, so the call then simply displays
                // nothing.
                try {
                    newInstance(exerciseParams, freeFirstTry).show(fragmentManager, "ExerciseAsParentDialogFragment")
                }
                catch (e: Exception) {
                    // do nothing
                }
            }
        }

        fun newInstance(exerciseParams: ExerciseScreenParams, freeFirstTry: Boolean) : ExerciseAsParentDialogFragment {
            return ExerciseAsParentDialogFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(EXTRA_FREE_FIRST_TRY, freeFirstTry)
                    putParcelable("EXTRA_EXERCISE", exerciseParams)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Comparing with true turns missing arguments into false.
        val freeFirstTry = arguments?.getBoolean(EXTRA_FREE_FIRST_TRY, false) == true
        val params = arguments?.getParcelable<ExerciseScreenParams>("EXTRA_EXERCISE")

        // This returns null when the fragment has no activity, and the ComposeView setup below is
        // then skipped.
        val view: View? = activity?.layoutInflater?.inflate(R.layout.dialog_quiz_as_modal, null)

        view?.findViewById<ComposeView?>(R.id.content_locked_compose_view)?.let { composeView ->
            composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            composeView.setContent {
                AppTheme {
                    // The book id on the params wins; the parent category's id is only the
                    // fallback, and both missing gives null.
                    val categoryId = params?.forLibraryBookId ?: params?.parentCategory?.fromLibraryBookId
                    val exerciseId = params?.exerciseId
                    ExerciseAsParentModal(
                        categoryId,
                        exerciseId,
                        freeFirstTry,
                        onDismissRequest = {
                            dismiss()
                        },
                    )
                }
            }
        }

        return view
    }

    override fun onStart() {
        super.onStart()

        // MATCH_PARENT with a zero-colour background leaves only the Compose content visible,
        // covering the whole screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.decorView?.setBackgroundColor(0)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
    }

}
