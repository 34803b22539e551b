/*
 * Embeds the exercise screen in a fragment instead of ExerciseActivity. newInstance stores the
 * params under the same EXTRA_EXERCISE key, and onViewCreated reads them back into ExerciseScreen.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseComposeMainFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory

class ExerciseFragment : BaseComposeMainFragment() {

    /**
     * The view model is scoped to this fragment and built with the application context, the same
     * way the activity builds it.
     */
    private val viewModel: ExerciseViewModel by viewModels { CourseAndQuizViewModelsFactory(requireContext().applicationContext) }

    companion object {
        fun newInstance(params: ExerciseScreenParams): ExerciseFragment {
            val fragment = ExerciseFragment()
            val bundle = Bundle()
            bundle.putParcelable("EXTRA_EXERCISE", params)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setContentWithTitle(viewModel, null) {
            // Colour is taken from the hosting context only when it implements ColorableContext,
            // and is null otherwise.
            val customColorCode = (context as? ColorableContext)?.customColorCode
            ExerciseScreen(
                viewModel = viewModel,
                params = arguments?.getParcelable("EXTRA_EXERCISE"),
                customColorCode = customColorCode,
                onFinishScreen = {
                    activity?.finish()
                }
            )
        }
    }
}
