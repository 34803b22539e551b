/*
 * Shows a category's progression results as a one- or two-column grid and carries out the display
 * commands its presenter sends. On view creation it inflates a view binding, builds the adapter
 * around the presenter and sets the toolbar title when not nested. On every resume it reads the
 * Category argument and asks the presenter to load results for that category's content type. The
 * presenter then calls back to toggle the progress bar, the list with its header logo, or an
 * empty-state error view whose button switches the main bottom tab. The binding exists only
 * between onCreateView and onDestroyView, so these callbacks must arrive within that window.
 */
package com.jaldevan.balthazar.android.ui.main.results.mixed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentSimpleListMatchParentWithHeaderLogoBinding
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView
import com.jaldevan.balthazar.android.ui.main.MainActivity

class SimpleResultsFragment : BaseMvpMainFragment<SimpleResultsMvp.IPresenter>(), SimpleResultsMvp.IView {

    companion object {
        const val EXTRA_CATEGORY = "EXTRA_CATEGORY"

        /**
         * The category is stored as a Parcelable under EXTRA_CATEGORY and read back in
         * onViewCreated and onResume; a fragment built without it gets no toolbar title and never
         * loads data.
         */
        fun newInstance(category: Category): SimpleResultsFragment {
            val args = Bundle()
            args.putParcelable(EXTRA_CATEGORY, category)
            val fragment = SimpleResultsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var _binding: FragmentSimpleListMatchParentWithHeaderLogoBinding? = null
    /**
     * Non-null accessor over _binding; it throws a NullPointerException if used before
     * onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Assigned in initRecyclerView; calling displayResults before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: SimpleResultsAdapter

    /**
     * The casts throw ClassCastException if the registered LIBRARY or PROGRESSIONS_EXERCISE
     * service is not of the expected type.
     */
    override fun createPresenter(): SimpleResultsMvp.IPresenter {
        return SimpleResultsPresenter(
            ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService,
            ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_EXERCISE) as ExerciseProgressionsService
        )
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        _binding = FragmentSimpleListMatchParentWithHeaderLogoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view hierarchy while the fragment instance
        // itself may live on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()

        // The toolbar is set up only when this fragment is top-level rather than nested; a null
        // category title becomes an empty string.
        if (parentFragment == null) {
            val category = arguments?.getParcelable<Category>(EXTRA_CATEGORY)
            category?.let { setupToolbar(it.title ?: "", false) }
        }
    }

    override fun onResume() {
        super.onResume()
        val category = arguments?.getParcelable<Category>(EXTRA_CATEGORY)

        // Loading in onResume refreshes results each time the fragment returns to the foreground;
        // with no argument or no content type nothing is requested.
        category?.contentType?.let { selectedContentType ->
            presenter?.loadData(selectedContentType)
        }
    }

    private fun initRecyclerView() {
        // The presenter must already exist when the view is created, otherwise the !! throws.
        adapter = SimpleResultsAdapter(presenter!!)

        // A tablet gets 2 grid columns and a phone gets 1, so on a tablet six results fill three
        // rows.
        val columns: Int = if (TabletUtils.isTablet(activity)) 2 else 1
        val gridLayoutManager = GridLayoutManager(context, columns)
        binding.listRecyclerview.layoutManager = gridLayoutManager
        binding.listRecyclerview.adapter = adapter
    }


    // ---- List view ----

    override fun displayProgressBar() {
        binding.listProgressbar.visibility = View.VISIBLE
    }

    override fun hideProgressBar() {
        binding.listProgressbar.visibility = View.GONE
    }

    override fun hideContentList() {
        // The header logo is looked up by id on the root view; if it is absent, the safe calls
        // skip it.
        view?.findViewById<View>(R.id.header_logo)?.visibility = View.GONE
        binding.listRecyclerview.visibility = View.GONE
    }

    override fun displayContentList() {
        view?.findViewById<View>(R.id.header_logo)?.visibility = View.VISIBLE
        binding.listRecyclerview.visibility = View.VISIBLE
        // Hiding the error view here clears an empty state left by an earlier load.
        binding.listErrorview.visibility = View.GONE
    }

    /**
     * The list is not hidden here; it relies on the presenter having called hideContentList at the
     * start of loading.
     */
    override fun displayEmptyView(contentType: ContentType) {
        binding.listErrorview.setErrorIcon(R.drawable.sad)
        binding.listErrorview.setErrorTitle(getLabel(com.jaldevan.testsdefrancaisv2.R.string.resultsScreen_quiz_noResults_title_text))
        binding.listErrorview.setErrorText(getLabel(com.jaldevan.testsdefrancaisv2.R.string.resultsScreen_quiz_noResults_description_text))
        binding.listErrorview.visibility = View.VISIBLE
        binding.listErrorview.setErrorButtonListener(
                getLabel(com.jaldevan.testsdefrancaisv2.R.string.resultsScreen_quiz_noResults_button_text),
                object : ErrorView.ErrorButtonListener {
                    override fun onErrorButtonClicked() {
                        onEmptyButtonClicked(contentType)
                    }
                })
    }

    /**
     * EXAM or TESTING sends the user to the TRAINING tab, and any other type goes to
     * COURSE_AND_QUIZ; nothing happens when the host activity is not MainActivity.
     */
    private fun onEmptyButtonClicked(contentType: ContentType) {
        if (activity is MainActivity) {
            if (contentType == ContentType.EXAM || contentType == ContentType.TESTING) {
                (activity as MainActivity).selectMainBottomTab(ContentType.TRAINING)
            } else {
                (activity as MainActivity).selectMainBottomTab(ContentType.COURSE_AND_QUIZ)
            }
        }
    }

    override fun displayResults(items: ArrayList<CategoryMemberProgression>, resultContentType: ContentType) {
        // The content type is passed with the items so that rows can choose between score display
        // and progression lines.
        adapter.setItemList(items, resultContentType)
    }

}
