/*
 * Builds a ViewPager in code, loads the menu category's sub-categories off the main thread, then
 * gives the pager an adapter with one results fragment per page category. The loaded list,
 * pageCategories, is shared by that adapter and by tabLayoutViewPager, which offers the pager to
 * the tab layout only when there is more than one page. The toolbar title is the menu category
 * title; it is set on each resume and set again once loading ends, if the fragment is resumed by
 * then.
 */
package com.jaldevan.balthazar.android.ui.main.results.mixed.pager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.main.results.mixed.SimpleResultsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Results tab: one [SimpleResultsFragment] page per sub-category of the menu category (a single
 * page for the menu category itself when it has none), the pages bound to the main tab layout.
 */
class SimplePagerResultFragment : BaseMvpMainFragment<Mvp.IPresenter<*>>() {

    private var viewPager: ViewPager? = null
    private var pageCategories: List<Category> = emptyList()

    /**
     * Null when one page or none is shown, so a single page gets no tabs. Also null once the view
     * is destroyed.
     */
    override val tabLayoutViewPager: ViewPager?
        get() = viewPager?.takeIf { pageCategories.size > 1 }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A generated id is needed because FragmentStatePagerAdapter places its pages in the
        // container that has the pager's id.
        val pager = ViewPager(requireContext()).apply { id = View.generateViewId() }
        viewPager = pager
        val menuCategory = arguments?.getParcelable<Category>(EXTRA_MENU_CATEGORY)
        // Tied to the view lifecycle, so the load is cancelled with the view and does not reach a
        // destroyed pager.
        viewLifecycleOwner.lifecycleScope.launch {
            val subCategories = withContext(Dispatchers.IO) {
                // A missing datasource, a null result and any exception all end in an empty list,
                // which falls back to the menu category below.
                try {
                    (ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource?)
                        ?.getCategorySubcategories(menuCategory) ?: emptyList()
                } catch (e: Exception) {
                    Timber.e("Could not load results categories")
                    emptyList()
                }
            }
            // Example: with no sub-categories and a menu category there is one page; with no menu
            // category either, there are zero pages.
            pageCategories = subCategories.ifEmpty { listOfNotNull(menuCategory) }
            pager.adapter = object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getItem(position: Int): Fragment = SimpleResultsFragment.newInstance(pageCategories[position])
                override fun getCount(): Int = pageCategories.size
                override fun getPageTitle(position: Int): CharSequence = pageCategories[position].title.orEmpty()
            }
            // onResume may already have run before loading ended, so the toolbar is set again
            // here.
            if (isResumed) {
                setupToolbar(menuCategory?.title, false)
            }
        }
        return pager
    }

    override fun onResume() {
        super.onResume()
        setupToolbar(arguments?.getParcelable<Category>(EXTRA_MENU_CATEGORY)?.title, false)
    }

    override fun onDestroyView() {
        // Cleared so tabLayoutViewPager no longer returns the pager of a destroyed view.
        viewPager = null
        super.onDestroyView()
    }

    companion object {
        private const val EXTRA_MENU_CATEGORY = "EXTRA_MENU_CATEGORY"

        fun newInstance(menuCategory: Category): SimplePagerResultFragment {
            return SimplePagerResultFragment().apply {
                arguments = Bundle().apply { putParcelable(EXTRA_MENU_CATEGORY, menuCategory) }
            }
        }
    }
}
