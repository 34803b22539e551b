/*
 * Shows a paged screen of annals or essentials for one category and serves as the view that the
 * presenter drives. onCreate builds the pager adapter with the lock status taken from the intent.
 * It then hands the presenter either the category passed in the intent or an id read from the deep
 * link. The presenter answers through fillViewPager, the error methods and the toolbar methods.
 * Page selections from the ViewPager, and the first page once filled, both go to the presenter's
 * onPageSelected. The share item's visibility lives in a flag that the options menu reads each
 * time it is invalidated.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.databinding.ActivityTrainingAnnalsBinding
import com.jaldevan.balthazar.android.ui.core.CurrentFragmentPagerAdapter
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ContentScreenViewModel

class AnnalOrEssentialActivity : BaseMvpActivity<AnnalOrEssentialMvp.ITrainingAnnalsPresenter>(), ColorableContext, IContentScreen, AnnalOrEssentialMvp.IView,
    CurrentFragmentPagerAdapter.OnPageChangeListener, ViewPager.OnPageChangeListener, ContentScreenViewModel {

    private lateinit var binding: ActivityTrainingAnnalsBinding
    private var pagerAdapter: AnnalsPagerAdapter? = null

    /**
     * This is lazy, so the content datasource is looked up only when the color is first read; the
     * inherited initCustomColor may produce null.
     */
    override val customColorCode: String? by lazy {
        initCustomColor(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource)
    }

    /**
     * onPrepareOptionsMenu reads this flag; displayToolbarMenu and hideToolbarMenu set it and
     * invalidate the menu, so the share item is shown or hidden on the next prepare.
     */
    private var displayToolbarMenu: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTrainingAnnalsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar()
        val fragmentManager = supportFragmentManager
        // The safe cast yields null when the extra is missing or has another type, and the adapter
        // then receives null.
        val lockStatus = intent?.getSerializableExtra(EXTRA_CONTENT_LOCKED_STATUS) as? ContentLockStatus
        pagerAdapter =
            AnnalsPagerAdapter(fragmentManager, applicationContext, lockStatus)
        binding.trainingAnnalsMainContentViewpager.adapter = pagerAdapter
        // Keeps two pages on each side of the current one alive, so moving between neighbouring
        // tabs does not rebuild their fragments.
        binding.trainingAnnalsMainContentViewpager.offscreenPageLimit = 2
        // Two listeners are attached: the adapter's own callback, which this class leaves empty,
        // and the ViewPager's, whose onPageSelected reaches the presenter.
        pagerAdapter?.setOnPageChangeListener(this)
        binding.trainingAnnalsMainContentViewpager.addOnPageChangeListener(this)

        // We might be launched from a category from a previous activity
        val parcelableCategory = intent.getParcelableExtra<Category>("EXTRA_CATEGORY")
        if (parcelableCategory != null) {
            presenter?.onCategoryReady(parcelableCategory)
        } else {
            //Else we need to load it using the deep link
            presenter?.loadCategoryById(
                IntentUtils.getCategoryIdFromDeeplinkUri(applicationContext, intent.data)
            )
        }
    }

    override fun createPresenter(): AnnalOrEssentialMvp.ITrainingAnnalsPresenter {
        return AnnalOrEssentialPresenter(
            ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource,
            ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager
        )
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.common_share_action)?.isVisible = displayToolbarMenu
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The share action is consumed here and routed to the presenter; any other item, home
        // included, goes to the superclass.
        return if (item.itemId == R.id.common_share_action) {
            presenter?.onShareButtonClicked()
            true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    /**
     * The screen counts as trackable when no category came in the intent, as with a deep link
     * launch, or when the inherited isInChildrenContentLibraryBook check is false for that
     * category.
     */
    override fun isCoachingTrackable(): Boolean {
        val parentCategory =  intent.getParcelableExtra<Category>("EXTRA_CATEGORY")
        return parentCategory == null || !isInChildrenContentLibraryBook(parentCategory)
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.activityToolbar)
        supportActionBar?.apply {
            this.setDisplayShowTitleEnabled(false)
            this.setDisplayHomeAsUpEnabled(true)
        }
        binding.activityToolbar.setNavigationIcon(R.drawable.ic_close_white_24dp)
        binding.activityToolbar.setNavigationOnClickListener { presenter?.onCloseToolbarButtonClicked() }
        binding.trainingAnnalsTablayout.setupWithViewPager(binding.trainingAnnalsMainContentViewpager)
        // Only the right padding changes, to the navigation icon dimension, and the other three
        // sides keep their values.
        binding.activityToolbarTitle.setPadding(
            binding.activityToolbarTitle.paddingLeft,
            binding.activityToolbarTitle.paddingTop,
            resources.getDimensionPixelSize(com.jaldevan.testsdefrancaisv2.R.dimen.toolbar_navigation_icon),
            binding.activityToolbarTitle.paddingBottom
        )
    }

    override fun setToolbarTitle(title: String?) {
        binding.activityToolbarTitle.text = title
    }

    /**
     * A null list reaches the adapter as empty; with an empty list the tab visibility is left as
     * it was and no page is reported. For example, one item hides the tab strip and three items
     * show it.
     */
    override fun fillViewPager(viewPagerItemList: MutableList<AnnalsPagerItem>?) {
        binding.trainingAnnalsMainContentViewpager.visibility = View.VISIBLE
        pagerAdapter?.setItemList(viewPagerItemList ?: emptyList())
        if (!viewPagerItemList.isNullOrEmpty()) {
            if (viewPagerItemList.size == 1) {
                //Only one item: we don't need a tab layout
                binding.trainingAnnalsTablayout.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.trainingAnnalsTablayout.visibility = View.GONE
            } else {
                binding.trainingAnnalsTablayout.visibility = View.VISIBLE
            }
            // Reports page 0 directly so the presenter handles the first page without waiting for
            // a swipe callback.
            presenter?.onPageSelected(0)
        }
    }

    override fun hideTabLayout() {
        binding.trainingAnnalsTablayout.visibility = View.GONE
    }

    override fun hideContentView() {
        binding.trainingAnnalsTablayout.visibility = View.GONE
        binding.trainingAnnalsMainContentViewpager.visibility = View.GONE
    }

    override fun displayErrorView() {
        binding.trainingAnnalsErrorview.visibility = View.VISIBLE
        binding.trainingAnnalsErrorview.setErrorIcon(R.drawable.img_infoview)
        binding.trainingAnnalsErrorview.setErrorTitle(
            getLabel(
                this,
                com.jaldevan.testsdefrancaisv2.R.string.training_annals_annalsContentScreen_noContentError_title
            )
        )
        binding.trainingAnnalsErrorview.setErrorText(
            getLabel(
                this,
                com.jaldevan.testsdefrancaisv2.R.string.training_annals_annalsContentScreen_noContentError_detailText
            )
        )
        // A null listener leaves the error view with no button action.
        binding.trainingAnnalsErrorview.setErrorButtonListener(null)
    }

    override fun hideErrorView() {
        binding.trainingAnnalsErrorview.visibility = View.GONE
    }

    override fun displayToolbarMenu() {
        displayToolbarMenu = true
        invalidateOptionsMenu()
    }

    override fun hideToolbarMenu() {
        displayToolbarMenu = false
        invalidateOptionsMenu()
    }

    override fun finishScreen() {
        finish()
    }

    override fun onPageChanged(position: Int, currentItem: Fragment?) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Each ViewPager selection is forwarded so the presenter can update the title or menu for that
     * page.
     */
    override fun onPageSelected(position: Int) {
        presenter?.onPageSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    companion object {
        /**
         * EXTRA_CATEGORY is written as a plain literal and must match the literal read in onCreate
         * and isCoachingTrackable; the lock status key must match the one read when the adapter is
         * built.
         */
        fun getStartingIntent(context: Context?, parentCategory: Category?, isExam: Boolean, lockStatus: ContentLockStatus): Intent {
            val intent = Intent(context, AnnalOrEssentialActivity::class.java)
            intent.putExtra("EXTRA_CATEGORY", parentCategory)
            intent.putExtra(IS_EXAM_EXTRA_KEY, isExam)
            intent.putExtra(EXTRA_CONTENT_LOCKED_STATUS, lockStatus)
            return intent
        }

        private const val IS_EXAM_EXTRA_KEY = "extra_isExam"
        private const val EXTRA_CONTENT_LOCKED_STATUS = "EXTRA_CONTENT_LOCKED_STATUS"
    }
}
