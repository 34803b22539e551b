/*
 * Shows the posts of one practice category as swipeable pages, with a tab per post. The category
 * and an optional starting post come in through the launch intent. The category is handed to the
 * view model, and each posts state it publishes is rendered by displayPosts. The private pager
 * adapter builds either a PDF viewer or a locked-content fragment for each post, depending on the
 * lock status. Every page that becomes current is reported to the view model, and a locked page
 * also shows its popin.
 */
package com.jaldevan.balthazar.android.ui.main.practice

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.ActivityTrainingAnnalsBinding
import com.jaldevan.balthazar.android.ui.core.CurrentFragmentPagerAdapter
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject.PDFViewerFragment
import com.jaldevan.balthazar.android.ui.main.annals.locked.PostPDFLockedFragment

class PracticeActivity : BaseActivity(), ColorableContext, IContentScreen, CurrentFragmentPagerAdapter.OnPageChangeListener {

    companion object {
        /**
         * Builds the launch intent. The extra keys must match the ones read back in onCreate, and
         * either value may be null.
         */
        fun getStartingIntent(context: Context?, practiceCategory: Category?, initialPost: Post?): Intent {
            return Intent(context, PracticeActivity::class.java).also{
               it.putExtra("EXTRA_CATEGORY", practiceCategory)
               it.putExtra("EXTRA_POST", initialPost)
           }
        }
    }

    /**
     * Created on first access, which happens in subscribeObservers, using the factory given here.
     */
    private val viewModel by viewModels<PracticeViewModel> { PracticeViewModelsFactory() }
    private lateinit var binding: ActivityTrainingAnnalsBinding
    /**
     * Computed once, on first read, from the library book content service.
     */
    override val customColorCode: String? by lazy {
        initCustomColor(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource)
    }
    /**
     * Id of the post named in the launch intent. displayPosts uses it to pick the starting page,
     * and null means page 0.
     */
    private var initialPostIdSelected : String? = null
    private var pagerAdapter: PracticePagerAdapter? = null

    /**
     * Last position seen by onPageChanged. It starts at -1 so that the first report always counts
     * as a change.
     */
    private var curPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribeObservers()
        binding = ActivityTrainingAnnalsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar()
        pagerAdapter = PracticePagerAdapter(supportFragmentManager).apply{
            setOnPageChangeListener(this@PracticeActivity)
        }
        binding.trainingAnnalsMainContentViewpager.adapter = pagerAdapter
        // Keeps two pages on each side of the current one alive.
        binding.trainingAnnalsMainContentViewpager.offscreenPageLimit = 2

        // Without a category extra nothing is loaded, so the pager stays empty.
        intent.getParcelableExtra<Category?>("EXTRA_CATEGORY")?.also {
            viewModel.loadData(it)
        }
        intent.getParcelableExtra<Post>("EXTRA_POST")?.also {
            initialPostIdSelected = it.id
        }
    }

    /**
     * Each published state rebuilds the pager content from scratch.
     */
    private fun subscribeObservers() {
        viewModel.postsDataState.observe(this){ postsState ->
            displayPosts(postsState.practiceCategory, postsState.postsWithPDFs, postsState.lockStatus)
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.activityToolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.activityToolbar.apply {
            setNavigationIcon(R.drawable.ic_close_white_24dp)
            setNavigationOnClickListener {
                finish()
            }
        }
        // The tabs are bound again at the end of displayPosts, once the adapter has new items.
        binding.trainingAnnalsTablayout.setupWithViewPager(binding.trainingAnnalsMainContentViewpager)
        binding.activityToolbarTitle.apply {
            // Keeps the left, top and bottom padding and sets the right padding to the navigation
            // icon dimension.
            setPadding(paddingLeft, paddingTop,
                    this@PracticeActivity.resources.getDimensionPixelSize(com.jaldevan.testsdefrancaisv2.R.dimen.toolbar_navigation_icon),
                    paddingBottom)
        }
    }

    /**
     * Replaces the pager content with postsWithPDF. For example, if the intent's post is at index
     * 2 of 5, startingIndex is 2. If it is absent, indexOfFirst gives -1, takeIf drops it, and
     * startingIndex falls back to 0.
     */
    private fun displayPosts(practiceCategory: Category?, postsWithPDF: List<Post>, lockStatus: ContentLockStatus) {
        binding.activityToolbarTitle.text = practiceCategory?.title ?:""

        binding.trainingAnnalsMainContentViewpager.visibility = View.VISIBLE

        // Start on the initially requested post if it is in the list, otherwise on the first one
        val startingIndex = initialPostIdSelected
                ?.let { selectedPostId -> postsWithPDF.indexOfFirst { selectedPostId == it.id }}
                ?.takeIf { it >= 0 }
                ?: 0

        // A listener from a previous load captured its own, possibly shorter, list: it is cleared
        // before the adapter and the current page change, so it never indexes it with this list's
        // positions.
        binding.trainingAnnalsMainContentViewpager.clearOnPageChangeListeners()
        //Init the pagerAdapter content
        pagerAdapter?.setItemList(practiceCategory, postsWithPDF, lockStatus, startingIndex)

        //inform the viewModel of the first selected item
        if( postsWithPDF.isNotEmpty()){
            // With a single post the tab row is collapsed and hidden.
            if(postsWithPDF.size == 1){
                //no tabs needed for just one content item
                binding.trainingAnnalsTablayout.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.trainingAnnalsTablayout.visibility = View.GONE
            }
            else{
                binding.trainingAnnalsTablayout.visibility = View.VISIBLE
            }

            // No page listener is attached at this point, because the old one was cleared and the
            // new one is added below. Setting the page here therefore fires no listener, so the
            // view model is told about the selection by the explicit call that follows.
            binding.trainingAnnalsMainContentViewpager.currentItem = startingIndex
            // This index is in range because the list is non-empty and startingIndex is either a
            // found index or 0.
            viewModel.onPostSelected(practiceCategory, postsWithPDF[startingIndex], lockStatus)
        }

        //prepare for page selection changes
        // This listener captures this call's postsWithPDF; the earlier one is cleared above.
        binding.trainingAnnalsMainContentViewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // The position is within postsWithPDF because the adapter's count is the size of
                // that same list.
                viewModel.onPostSelected(practiceCategory, postsWithPDF[position], lockStatus)
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })

        // Re-binds the tabs so that their titles come from the adapter's new items.
        binding.trainingAnnalsTablayout.setupWithViewPager(binding.trainingAnnalsMainContentViewpager)
    }

    /**
     * Defers to the view model.
     */
    override fun isCoachingTrackable(): Boolean {
        return viewModel.isCoachingTrackable()
    }

    // Shows the locked popin when a locked page becomes the current one
    override fun onPageChanged(position: Int, currentItem: Fragment?) {
        // The popin is shown only when the position actually changes. For example, with
        // curPosition at -1 a report of page 0 counts as a change, but a second report of page 0
        // does nothing.
        if (curPosition != position) {
            if (currentItem is PostPDFLockedFragment) {
                currentItem.showPopin()
            }
        }
        curPosition = position
    }

    /**
     * Always true for this screen.
     */
    override fun isConnectedActivity(): Boolean {
        return true
    }

    /**
     * Only the current page's fragment is resumed, while the other kept pages stay started.
     */
    private class PracticePagerAdapter(fragmentManager: FragmentManager) : CurrentFragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        private var itemList: List<Post> = listOf()
        private var initialPosition: Int = -1
        private var parentCategory : Category? = null
        private var lockStatus: ContentLockStatus? = null

        /**
         * Stores the category, list, lock status and starting position together, then notifies the
         * pager so it re-reads the count and pages.
         */
        fun setItemList(practiceCategory : Category?, itemList: List<Post>, lockStatus: ContentLockStatus, initialPosition: Int) {
            this.parentCategory = practiceCategory
            this.itemList = itemList
            this.initialPosition = initialPosition
            this.lockStatus = lockStatus
            notifyDataSetChanged()
        }

        /**
         * A null or LOCKED status gives a locked fragment, and any other status gives the PDF
         * viewer. The locked fragment's flag is true only for page 0, and only when the starting
         * position is also 0.
         */
        override fun getItem(position: Int): Fragment {
            val post = itemList[position]

            // A fragment for PDF
            return if (lockStatus != ContentLockStatus.LOCKED && lockStatus != null) {
                PDFViewerFragment.newInstanceForPost(parentCategory, post, lockStatus)
            }
            else{
                // If PDF is locked
                PostPDFLockedFragment.newInstance(parentCategory, post, initialPosition == 0 && position == 0)
            }
        }

        /**
         * Matches the list used by the activity's page listener, which keeps its indexing in
         * range.
         */
        override fun getCount(): Int {
            return itemList.size
        }

        /**
         * A post with no title gets an empty tab title.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return itemList[position].title ?: ""
        }

    }
}
