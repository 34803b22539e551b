package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.adapters.IViewPagerItem
import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseComposeMainFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory

class PostContentFragment : BaseComposeMainFragment(), IViewPagerItem {

    private val viewModel: PostContentViewModel by viewModels {
        CourseAndQuizViewModelsFactory(requireContext().applicationContext)
    }
    private var isVisible = false

    companion object {
        /**
         * Both values may be null. The keys must match the ones read in onViewCreated.
         */
        fun newInstance(postId: String?, parentCategory: Category?): PostContentFragment {
            val fragment = PostContentFragment()
            val bundle = Bundle()
            bundle.apply {
                putString("EXTRA_ID", postId)
                putParcelable("EXTRA_CATEGORY", parentCategory)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setContentWithTitle(viewModel, null) {
            PostContentScreen(
                viewModel = viewModel,
                postId = arguments?.getString("EXTRA_ID"),
                parentCategory = arguments?.getParcelable("EXTRA_CATEGORY"),
                isVisible = isVisible
            )
        }

        // Skipped when the view model has no text-to-speech helper.
        viewModel.textToSpeechHelper?.initialize(this)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The helper gets the result first. "!= true" also sends it to super when the helper is
        // null or returns false, so only results the helper accepts are kept from super.
        if (viewModel.textToSpeechHelper?.onActivityResult(requestCode, resultCode, data) != true) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onPageVisible(position: Int, visible: Boolean) {
        // Stored for PostContentScreen, which reads it each time the content lambda runs.
        isVisible = visible
    }

}
