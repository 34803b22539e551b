/*
 * Opens a pager of result pages for a dimension test. The children of the results category are
 * read off the main thread and filtered to three result post types. Each post also gets a map from
 * its dimension exercises to their test parent category before it becomes a page. Domain posts
 * open a domains fragment, and the other kinds open an analysis fragment. The share menu item
 * follows the pager's current page and is shown only while that page can render itself to a file.
 * Both the adapter's page listener and onCreateOptionsMenu set it, because either may run first.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.lifecycleScope
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.ActivityTrainingAnnalsBinding
import com.jaldevan.balthazar.android.ui.core.CurrentFragmentPagerAdapter
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.sharing.SharingUtils
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.analysis.ResultsAnalysisFragment
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.domains.ResultsDomainsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Results of a dimension test: one page per result post of the results category (analysis
 * messages or domains), scored from the answers given to the test.
 */
class DimensionTestResultsActivity : BaseActivity(), ColorableContext {

    /**
     * Holds the extra keys read back in onCreate and the post types kept as pages.
     */
    companion object {
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"
        private const val EXTRA_RESULTS_CATEGORY = "EXTRA_RESULTS_CATEGORY"

        /**
         * A null results category opens the screen on its empty view.
         */
        fun getStartingIntent(
            context: Context,
            dimensionTestCategory: Category,
            dimensionTestResultsCategory: Category?
        ): Intent = Intent(context, DimensionTestResultsActivity::class.java).apply {
            putExtra(EXTRA_CATEGORY, dimensionTestCategory)
            putExtra(EXTRA_RESULTS_CATEGORY, dimensionTestResultsCategory)
        }

        /**
         * Children of the results category with any other content type are dropped and get no
         * page.
         */
        private val RESULTS_POST_TYPES = listOf(
            ContentType.RESULTS_ANALYSIS,
            ContentType.RESULTS_ANALYSIS_MAX,
            ContentType.RESULTS_DOMAINS
        )
    }

    /**
     * Resolved on first use. The custom color reads it too, so either one may trigger the lookup.
     */
    private val contentDatasource: ILibraryBookContentDatasource by lazy {
        ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
    }
    override val customColorCode: String? by lazy { initCustomColor(contentDatasource) }

    private lateinit var binding: ActivityTrainingAnnalsBinding
    /**
     * Null until onCreate builds it; the share item reads its current page.
     */
    private var pagerAdapter: ResultsPagerAdapter? = null
    /**
     * Null until the options menu is created. A page change before then has no item to update, so
     * the menu reads the current page itself.
     */
    private var shareMenuItem: MenuItem? = null

    override fun isConnectedActivity(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTrainingAnnalsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Either category may be missing. The toolbar title falls back from the results category
        // to the test category, then to an empty text.
        val dimensionTestCategory = intent.getParcelableExtra<Category>(EXTRA_CATEGORY)
        val resultsCategory = intent.getParcelableExtra<Category>(EXTRA_RESULTS_CATEGORY)
        setupToolbar(resultsCategory?.title ?: dimensionTestCategory?.title)

        // On each page change, the share item is shown only when the current fragment implements
        // IShareableResultsFragment.
        pagerAdapter = ResultsPagerAdapter(supportFragmentManager).apply {
            setOnPageChangeListener(object : CurrentFragmentPagerAdapter.OnPageChangeListener {
                override fun onPageChanged(position: Int, currentItem: Fragment?) {
                    shareMenuItem?.isVisible = currentItem is IShareableResultsFragment
                }
            })
        }
        binding.trainingAnnalsMainContentViewpager.adapter = pagerAdapter
        binding.trainingAnnalsTablayout.setupWithViewPager(binding.trainingAnnalsMainContentViewpager)

        // Runs in the activity's lifecycle scope, so the load is cancelled when the activity is
        // destroyed, and displayPosts runs back on the main thread.
        lifecycleScope.launch {
            val posts = withContext(Dispatchers.IO) {
                // Any failure while reading the posts is logged and becomes an empty list.
                // displayPosts shows that as the no-results view, the same as for a null results
                // category.
                try {
                    // Exercise ids with no dimension test parent category are left out of the map.
                    // Example: exercisesWithDimensions [e1, e2], where only e1 has a parent P,
                    // gives {e1: P}.
                    resultsCategory?.let { category ->
                        contentDatasource.getCategoryPostChildren(category)
                            .filter { it.contentType in RESULTS_POST_TYPES }
                            .onEach { post ->
                                post.quizzesWithDimensionTestParentCategory = post.exercisesWithDimensions.mapNotNull { id ->
                                    ContentUtils.findDimensionTestParentCategoryForExercise(contentDatasource, id, category)?.let { id to it }
                                }.toMap()
                            }
                    } ?: emptyList()
                } catch (e: Exception) {
                    Timber.e(e, "Could not load the dimension test results")
                    emptyList()
                }
            }
            displayPosts(posts)
        }
    }

    /**
     * The built-in title is hidden in favour of the custom title view, and the close icon finishes
     * the activity.
     */
    private fun setupToolbar(title: String?) {
        setSupportActionBar(binding.activityToolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.activityToolbar.apply {
            setNavigationIcon(R.drawable.ic_close_white_24dp)
            setNavigationOnClickListener { finish() }
        }
        binding.activityToolbarTitle.text = title ?: ""
        refreshToolbarAndStatusBarColor(this, binding.activityToolbar)
    }

    /**
     * The item's first visibility uses the page the adapter holds at that moment, since earlier
     * page changes found no item to update.
     */
    override fun onCreateOptionsMenu(menu: android.view.Menu): Boolean {
        shareMenuItem = menu.add(getString(com.jaldevan.testsdefrancaisv2.R.string.dimensionTestResultsScreen_share_text)).apply {
            setIcon(R.drawable.ic_share_white_24dp)
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            isVisible = pagerAdapter?.currentPrimaryItem is IShareableResultsFragment
            setOnMenuItemClickListener {
                shareCurrentPage()
                true
            }
        }
        return true
    }

    /**
     * Does nothing when the current page cannot be shared or renders no file. Errors while writing
     * or sharing the PNG are logged, not shown.
     */
    private fun shareCurrentPage() {
        val page = pagerAdapter?.currentPrimaryItem as? IShareableResultsFragment ?: return
        try {
            page.getFileForViewToShare()?.let { file ->
                SharingUtils.sharePNGFileIntent(
                    this, file,
                    getString(com.jaldevan.testsdefrancaisv2.R.string.dimensionTestResultsScreen_share_text)
                )
            }
        } catch (e: Exception) {
            Timber.e(e, "Could not share the dimension test results")
        }
    }

    /**
     * An empty list hides the pager and tabs behind the error view.
     */
    private fun displayPosts(posts: List<Post>) {
        pagerAdapter?.setItemList(posts)
        if (posts.isEmpty()) {
            binding.trainingAnnalsMainContentViewpager.visibility = View.GONE
            binding.trainingAnnalsTablayout.visibility = View.GONE
            binding.trainingAnnalsErrorview.setErrorIcon(R.drawable.sad)
            binding.trainingAnnalsErrorview.setErrorTitle(getString(com.jaldevan.testsdefrancaisv2.R.string.resultsScreen_quiz_noResults_title_text))
            binding.trainingAnnalsErrorview.setErrorText(getString(com.jaldevan.testsdefrancaisv2.R.string.dimensionTestResultsScreen_noResults_text))
            binding.trainingAnnalsErrorview.visibility = View.VISIBLE
        } else {
            binding.trainingAnnalsErrorview.visibility = View.GONE
            binding.trainingAnnalsMainContentViewpager.visibility = View.VISIBLE
            // A single page needs no tabs.
            binding.trainingAnnalsTablayout.visibility = if (posts.size > 1) View.VISIBLE else View.GONE
            // Tabs are set up again once the data arrives, so they match the new pages.
            binding.trainingAnnalsTablayout.setupWithViewPager(binding.trainingAnnalsMainContentViewpager)
        }
    }

    /**
     * Only the visible page reaches the resumed state; the others stay at most started.
     */
    private class ResultsPagerAdapter(fragmentManager: FragmentManager) :
        CurrentFragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        private var itemList: List<Post> = listOf()

        /**
         * Replaces all pages at once; getCount, getItem and getPageTitle read this list.
         */
        fun setItemList(itemList: List<Post>) {
            this.itemList = itemList
            notifyDataSetChanged()
        }

        /**
         * RESULTS_DOMAINS gets a domains fragment, and both analysis types share the analysis
         * fragment.
         */
        override fun getItem(position: Int): Fragment {
            val post = itemList[position]
            return if (post.contentType == ContentType.RESULTS_DOMAINS) {
                ResultsDomainsFragment.newInstance(post)
            } else {
                ResultsAnalysisFragment.newInstance(post)
            }
        }

        override fun getCount(): Int = itemList.size

        /**
         * A post without a title gives an empty tab label.
         */
        override fun getPageTitle(position: Int): CharSequence = itemList[position].title ?: ""
    }
}
