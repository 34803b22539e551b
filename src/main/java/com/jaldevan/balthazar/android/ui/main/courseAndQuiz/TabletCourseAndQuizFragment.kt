/*
 * Hosts a two-pane tablet layout for disciplines, with a list in `container_fragment_list` and
 * details in `container_fragment_details`. `onCreateView` reads the category and display mode from
 * the arguments and places the matching `DisciplineListFragment` in the list pane. When that list
 * reports an opened discipline through `onDisciplineOpen`, the details pane gets either a nested
 * discipline list or a chapter list. The error view's button leads to profile editing, and the
 * screen runs with no presenter.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.TabFragmentCourseAndQuizBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list.DisciplineChaptersListFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListDisplayMode
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListFragmentListener

class TabletCourseAndQuizFragment : BaseMvpMainFragment<Mvp.IPresenter<out Mvp.IView>>(), ErrorView.ErrorButtonListener, DisciplineListFragmentListener, IContentScreen {

    /**
     * Filled from the arguments in `onCreateView`; when it stays null, no list fragment is added
     * and only the layout is shown.
     */
    private var category: Category? = null
    private var _binding: TabFragmentCourseAndQuizBinding? = null
    /**
     * Valid only between `onCreateView` and `onDestroyView`; reading it outside that window throws
     * because `_binding` is null there.
     */
    private val binding get() = _binding!!

    //region Activity/Fragment life cycle
    companion object {
        /**
         * Argument keys written by both factory methods and read back in `onCreateView`.
         */
        const val EXTRA_CATEGORY = "EXTRA_CATEGORY"
        const val EXTRA_FOR_DISPLAY_MODE = "EXTRA_FOR_DISPLAY_MODE"

        @JvmStatic
        fun newInstance(category: Category?): TabletCourseAndQuizFragment {
            return TabletCourseAndQuizFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_CATEGORY, category)
                    putSerializable(EXTRA_FOR_DISPLAY_MODE, DisciplineListDisplayMode.MAIN_TAB_REVISIONS)
                }

            }
        }

        /**
         * Same as `newInstance` except that the stored display mode is `FAMILY_CHILDREN_CONTENT`,
         * which selects the family list in `onCreateView`.
         */
        fun newInstanceForFamilyChildrenContent(category: Category?) : TabletCourseAndQuizFragment {
            return TabletCourseAndQuizFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_CATEGORY, category)
                    putSerializable(EXTRA_FOR_DISPLAY_MODE, DisciplineListDisplayMode.FAMILY_CHILDREN_CONTENT)
                }

            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = TabFragmentCourseAndQuizBinding.inflate(inflater, container, false)
        category = arguments?.getParcelable(EXTRA_CATEGORY)
        // The safe cast turns a missing or foreign value into null, which falls to the main-tab
        // branch below.
        val displayMode = arguments?.getSerializable(EXTRA_FOR_DISPLAY_MODE) as? DisciplineListDisplayMode

        category?.let {
            // For example, `FAMILY_CHILDREN_CONTENT` gives the family-children list, while
            // `MAIN_TAB_REVISIONS` or null gives `newInstanceAsMainTab`.
            val fragment = if (DisciplineListDisplayMode.FAMILY_CHILDREN_CONTENT == displayMode) {
                DisciplineListFragment.newInstanceForFamilyChildrenContent(it)
            } else {
                DisciplineListFragment.newInstanceAsMainTab(it)
            }
            // `replace` swaps out whatever fragment already occupies the list container, so a
            // recreated view does not stack a second list on top.
            childFragmentManager.beginTransaction()
                    .replace(R.id.container_fragment_list, fragment)
                    .commit()
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no reference to the destroyed view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpErrorView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Because `displaySearchIcon` returns true here, the activity listener, when present, is
        // always asked to show the search icon.
        activityListener?.setupSearchIcon(displaySearchIcon())
    }
    //endregion

    //region Views setup
    private fun setUpErrorView() {
        binding.courseDisciplineListErrorview.apply {
            setErrorIcon(R.drawable.sad)
            setErrorTitle(getLabel(com.jaldevan.testsdefrancaisv2.R.string.courseAndQuizDisciplineListScreen_no_content_error_title))
            setErrorText(getLabel(com.jaldevan.testsdefrancaisv2.R.string.courseAndQuizDisciplineListScreen_no_content_error_details))
            setErrorButtonListener(getLabel(com.jaldevan.testsdefrancaisv2.R.string.profileUserScreen_profiling_infos_edit_button_text), this@TabletCourseAndQuizFragment)
        }
    }

    /**
     * Opens the login activity directly on its profiling-edit screen, matching the button label
     * set in `setUpErrorView`.
     */
    override fun onErrorButtonClicked() {
        startActivity(LoginActivity.getEditProfilingStartingIntent(requireContext()))
    }
    //endregion

    //region DisciplineListFragmentListener
    override fun displaySearchIcon(): Boolean = true

    /**
     * Intentionally empty; loaded disciplines need no extra handling in this layout.
     */
    override fun onDisciplinesLoadedNotEmpty() {}

    /**
     * A category that still contains disciplines, super-disciplines, sections or interdisciplines
     * opens another discipline list, and any other category opens its chapters.
     * `commitAllowingStateLoss` lets the swap run even after state was saved, at the cost of the
     * change possibly not surviving a restore.
     */
    override fun onDisciplineOpen(category: Category) {
        if (ContentUtils.containsDisciplineOrSuperDisciplinesOrSectionsOrInterdisciplines(
                        ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource,
                        category
                )) {
            childFragmentManager.beginTransaction()
                    .replace(R.id.container_fragment_details, DisciplineListFragment.newInstanceForCategoryChildren(category))
                    .commitAllowingStateLoss()
        } else {
            childFragmentManager.beginTransaction()
                    .replace(R.id.container_fragment_details, DisciplineChaptersListFragment.newInstance(category))
                    .commitAllowingStateLoss()
        }
    }
    //endregion

    //region BaseMvpMainFragment
    override fun createPresenter(): Mvp.IPresenter<out Mvp.IView>? {
        // Returning null means no presenter drives this fragment; all behaviour comes from the
        // child fragments and callbacks.
        return null
    }
    //endregion

}
