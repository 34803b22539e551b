/*
 * Shows the analysis of a dimension test result for a Post: post content rendered in a web view
 * above a one-column list of analysis messages. newInstance or newInstanceForJobContent builds the
 * argument bundle. onViewCreated reads the post and the job-content flag from it, asks the
 * presenter to load results, then builds the adapter with that flag. The presenter reports back
 * through displayPostContent, displayProgress and displayResults, which all write into the view
 * binding, so they only work between onCreateView and onDestroyView. getFileForViewToShare renders
 * the container view to a PNG for sharing.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest.analysis

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestAnalysisMessage
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.databinding.FragmentResultsAnalysisBinding
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.sharing.SharingUtils
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.IShareableResultsFragment
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.ResultsAnalysisMvp
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.ResultsAnalysisPresenter
import com.jaldevan.testsdefrancaisv2.R
import java.io.File
import java.io.IOException

class ResultsAnalysisFragment : BaseMvpMainFragment<ResultsAnalysisMvp.IPresenter>(), ResultsAnalysisMvp.IView, IShareableResultsFragment {

    private var _binding: FragmentResultsAnalysisBinding? = null
    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroyView has cleared
     * _binding.
     */
    private val binding get() = _binding!!
    /**
     * Assigned only in initRecyclerView; displayResults throws
     * UninitializedPropertyAccessException if it runs before that.
     */
    private lateinit var adapter: ResultsAnalysisAdapter
    /**
     * Must be set from the arguments before initRecyclerView runs, because the adapter copies it
     * when it is built.
     */
    private var insideJobContent : Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentResultsAnalysisBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view hierarchy alive.
        _binding = null
    }

    override fun createPresenter(): ResultsAnalysisMvp.IPresenter {
        // Fails when the fragment is not attached to a context
        requireContext()
        // Each service is looked up by feature key and cast; a provider returning another type
        // fails here with ClassCastException.
        return ResultsAnalysisPresenter(
            ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource,
            ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_EXERCISE) as ExerciseProgressionsService,
            ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager,
        )
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {


            // A missing key reads as false, so fragments built with newInstance get the standard
            // layout.
            insideJobContent = requireArguments().getBoolean(EXTRA_FOR_JOB, false)

            val post: Post? = requireArguments().getParcelable<Post>(EXTRA_POST)
            // The post is null when the bundle holds no parcelable under EXTRA_POST, and the
            // presenter receives that null as is.
            presenter?.loadResultsForPost(post)
            // Inside job content, the title loses its own background and the whole container takes
            // the card background instead.
            if(insideJobContent) {
                binding.containerTitle.background = null
                binding.container.setBackgroundResource(R.drawable.backgroundCardLayout)
            }
        }
        // Runs even without arguments, and then the adapter uses the standard row layout.
        initRecyclerView()
    }

    companion object {
        const val EXTRA_POST = "EXTRA_POST"
        const val EXTRA_FOR_JOB = "EXTRA_FOR_JOB"
        const val EXTRA_CATEGORY = "EXTRA_CATEGORY"
        /**
         * Name of the PNG written by getFileForViewToShare.
         */
        private const val SHARE_FILENAME = "share__dimension_analysis.png"

        fun newInstance(post: Post): ResultsAnalysisFragment {
            val args = Bundle().apply {
                putParcelable(EXTRA_POST, post)
            }
            return ResultsAnalysisFragment().apply {
                arguments = args
            }
        }
        /**
         * Same as newInstance, but the flag switches both the row layout and the container
         * backgrounds.
         */
        fun newInstanceForJobContent(post: Post): ResultsAnalysisFragment {
            val args = Bundle().apply {
                putParcelable(EXTRA_POST, post)
                putBoolean(EXTRA_FOR_JOB,true)
            }
            return ResultsAnalysisFragment().apply {
                arguments = args
            }
        }
    }

    override fun displayPostContent(content: String?) {
        // Null or empty content hides the title container instead of loading a blank page.
        if (!TextUtils.isEmpty(content)) {
            // The app theme colour code is passed along so the template can match the current
            // theme.
            val data = SimpleMustacheData("", content,
                AppThemeManager.getColorCodeForContext(requireContext()))
            binding.contentWebView.loadMustacheTemplate(BalthazarWebViewTemplate.COURSE, data)
        } else {
            binding.containerTitle.visibility = View.GONE
        }
    }

    override fun displayProgress() {
        binding.progress.visibility = View.VISIBLE
    }

    private fun initRecyclerView() {
        // Throws if the base class has not created the presenter by this point.
        adapter = ResultsAnalysisAdapter(presenter!!,insideJobContent)
        // A span count of 1 lays the rows out as a single column.
        val layoutManager = GridLayoutManager(context, 1)
        binding.listRecyclerview.layoutManager = layoutManager
        binding.listRecyclerview.adapter = adapter
    }

    override fun displayResults(messagesList: MutableList<Pair<ApiTestAnalysisMessage, MediaWithFile>>) {
        // Hides the spinner shown by displayProgress once the results arrive.
        binding.progress.visibility = View.GONE
        adapter.setItemList(messagesList)
    }

    @Throws(IOException::class)
    override fun getFileForViewToShare(): File? {
        // Looks up the container view by id; if the fragment has no view or the id is not found,
        // no file is made and null is returned.
        view?.findViewById<View>(com.jaldevan.balthazar.android.R.id.container)?.let { view ->
            return SharingUtils.convertViewToPNGFile(requireContext(), view, SHARE_FILENAME)
        }
        return null
    }
}
