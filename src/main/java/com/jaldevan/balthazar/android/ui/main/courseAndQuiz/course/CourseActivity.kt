/*
 * Shows the posts of one course category, either as tabbed pages on a phone layout or as a
 * list-and-detail pair of fragments on a tablet layout. The companion factories put the category,
 * preselected post and exercise context into the launch intent, readExtras copies them into
 * fields, and onCreate decides the layout from which views exist before passing that context and
 * the category to the presenter. The presenter answers through displayCourseList, which fills the
 * chosen layout and, for locked content, covers it with a blurred overlay and a locked-content
 * dialog. Page changes, tablet list clicks, menu actions and foreground/background changes are all
 * forwarded to the presenter.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.ForegroundLifecycleCallback
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.AppServiceProvider
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.databinding.ActivityCourseBinding
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.favorites.service.IFavoriteService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked.ContentLockedDialogFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.tts.TextToSpeechHelper
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.core.views.viewpager.DirectionAllowedViewPager
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.list.TabletCoursePostListFragment
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.testsdefrancaisv2.R as AppR

/**
 * Serves as the MVP view for CourseMvp, as the page-change listener of its own phone pager, as the
 * listener for clicks in the tablet post list, and as a foreground listener that is registered in
 * onCreate and removed in onDestroy.
 */
class CourseActivity: BaseMvpActivity<CourseMvp.IPresenter>(), ColorableContext, IContentScreen,
    CourseMvp.IView, ViewPager.OnPageChangeListener,
    TabletCoursePostListFragment.CoursePostListFragmentListener, ForegroundLifecycleCallback.Listener {
    companion object {

        /**
         * Intent extra keys shared by the factory methods and readExtras; a key changed in one
         * place but not the other makes the extra silently read back as null or false.
         */
        private val EXTRA_CATEGORY = "EXTRA_CATEGORY"
        private val EXTRA_POST_ID = "EXTRA_POST_ID"
        private val EXTRA_POST_TYPE = "EXTRA_POST_TYPE"
        /**
         * Despite its name, this key carries a boolean flag, which readExtras stores in
         * fromQuestion; the item id itself travels under EXTRA_EXERCISE_ITEM_ID.
         */
        private val EXTRA_FROM_EXERCISE_ITEM_ID = "EXTRA_FROM_EXERCISE_ITEM_ID"
        private val EXTRA_EXERCISE_ITEM_ID = "EXTRA_EXERCISE_ITEM_ID"
        private val EXTRA_EXERCISE_SESSION_ID = "EXTRA_EXERCISE_SESSION_ID"

        /* Navigation */
        fun getCourseStartingIntentFromExercise(context: Context, parentCategory: Category?, post: Post? = null,
                                                exerciseItemId: String?, exerciseSessionId: String?): Intent {
            // Called without a post, so only the category extra comes from here; the exercise
            // extras are added on top.
            val courseActivityIntent = getCourseStartingIntent(context, parentCategory)
            courseActivityIntent.putExtra(EXTRA_FROM_EXERCISE_ITEM_ID, true)
            courseActivityIntent.putExtra(EXTRA_EXERCISE_ITEM_ID, exerciseItemId)
            courseActivityIntent.putExtra(EXTRA_EXERCISE_SESSION_ID, exerciseSessionId)
            courseActivityIntent.putExtra(EXTRA_POST_TYPE, ContentType.COURSE)
            if (post != null) {
                courseActivityIntent.putExtra(EXTRA_POST_ID, post.id())
                courseActivityIntent.putExtra(EXTRA_POST_TYPE, post.contentType)
            }
            return courseActivityIntent
        }

        /**
         * When a post is passed, its id and content type become the preselected post and the type
         * filter read back in readExtras.
         */
        fun getCourseStartingIntent(context: Context, parentCategory: Category?, post: Post? = null): Intent {
            val courseActivityIntent = Intent(context, CourseActivity::class.java)
            if (parentCategory != null) {
                courseActivityIntent.putExtra(EXTRA_CATEGORY, parentCategory)
            }
            if (post != null) {
                courseActivityIntent.putExtra(EXTRA_POST_ID, post.id())
                courseActivityIntent.putExtra(EXTRA_POST_TYPE, post.contentType)
            }
            return courseActivityIntent
        }

        /**
         * Puts the same extras as getCourseStartingIntent, but callers must pass the post argument
         * explicitly because it has no default.
         */
        fun getCourseStartingIntentForPost(context: Context, parentCategory: Category?, post: Post?): Intent {
            val courseActivityIntent = Intent(context, CourseActivity::class.java)
            if (parentCategory != null) {
                courseActivityIntent.putExtra(EXTRA_CATEGORY, parentCategory)
            }
            if (post != null) {
                courseActivityIntent.putExtra(EXTRA_POST_ID, post.id())
                courseActivityIntent.putExtra(EXTRA_POST_TYPE, post.contentType)
            }
            return courseActivityIntent
        }
    }


    /**
     * Category from the intent; when non-null, onCreate hands it to the presenter directly instead
     * of loading it by id.
     */
    private var category: Category? = null
    /**
     * Id of the post to open first; the phone pager positions on it and the tablet list fragment
     * receives it.
     */
    private var preselectedPostId: String? = null
    private var fromQuestion = false
    private var questionId: String? = null
    private var quizSessionId: String? = null
    /**
     * Stays null unless the intent extra is actually a ContentType.
     */
    private var filterPostType: ContentType? = null

    /**
     * Phone-only views; on the tablet layout they stay null and every use goes through safe calls.
     */
    private var phoneViewPager: DirectionAllowedViewPager? = null
    private var phoneTabLayout: TabLayout? = null
    private var phonePagerAdapter: CoursePagerAdapter? = null

    private var tabletConstraintLayout: ConstraintLayout? = null

    /**
     * Set by tabletFillListAndContent; until then onPostChapterSelected ignores selections because
     * it requires a non-null category.
     */
    private var parentCategory: Category? = null

    /**
     * True when neither phone view exists in the inflated layout.
     */
    private var isTablet: Boolean = false

    /**
     * Set to preselectedPostId when the phone pager is filled; on tablet it stays null, so the
     * locked dialog falls back to the first post.
     */
    private var postId: String? = null
    /**
     * Filled with the id of the category passed to displayCourseList.
     */
    private var categoryId: String? = null

    /**
     * Stopped on every page change and in onDestroy so speech does not continue over other
     * content.
     */
    private var ttsHelper : TextToSpeechHelper? = null

    private lateinit var binding: ActivityCourseBinding

    /**
     * Evaluated only on first access, then cached for the activity's lifetime.
     */
    override val customColorCode: String? by lazy {
        initCustomColor(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource)
    }

    /**
     * Collects the presenter's dependencies from the service registries; the push notification
     * service is optional, so the presenter may receive null for it.
     */
    override fun createPresenter(): CourseMvp.IPresenter {
        return CoursePresenter(
            ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource,
            ServiceProvider.getCoreService(FeatureCore.FAVORITES) as IFavoriteService,
            ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager,
            AppServiceProvider.counterManager(),
            ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService,
            ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService,
            ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager,
            ContentLockedManager(applicationContext),
            ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager,
            ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService,
            ServiceProvider.getOptionalFeatureService(FeatureOptional.PUSH_NOTIFICATIONS) as PushNotificationService?
        )
    }

    /* Activity Lifecycle */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run first, because the setup and presenter calls below read the fields it fills.
        readExtras()

        // The binding must be set as content before any findViewById below, or those lookups
        // return null.
        binding = ActivityCourseBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar()

        ttsHelper = TextToSpeechHelper.getInstance(this)

        // Look for the layout version
        phoneViewPager = findViewById<DirectionAllowedViewPager>(R.id.course_main_content_viewpager)
        phoneTabLayout = findViewById<TabLayout>(R.id.course_tablayout)

        // For example, a layout holding a viewpager and tabs gives false (phone), while a layout
        // with neither gives true (tablet).
        isTablet = phoneTabLayout == null && phoneViewPager == null

        if (isTablet) {
            tabletSetup()
        } else {
            phoneSetup()
        }

        // These calls come before onCategoryReady or loadCategoryById, so the values are already
        // set when the presenter receives the category.
        presenter?.setPostContentTypeAndPreselectedPostId(preselectedPostId, filterPostType)

        presenter?.setFromQuestion(fromQuestion, questionId, quizSessionId)

        // A category passed in the intent takes priority over loading by id; when neither is
        // available, nothing is loaded.
        if (category != null) {
            presenter?.onCategoryReady(category!!)
        } else if (categoryId != null) {
            presenter?.loadCategoryById(categoryId!!)
        }

        ForegroundLifecycleCallback.get(application).addListener(this)
    }

    /**
     * Binds the tabs to the pager so they follow the adapter's pages; offscreenPageLimit 3 keeps
     * up to three pages on each side alive; and this activity receives page selections.
     */
    private fun phoneSetup() {
        phoneViewPager = findViewById<DirectionAllowedViewPager>(R.id.course_main_content_viewpager)
        phoneTabLayout = findViewById<TabLayout>(R.id.course_tablayout)
        phoneTabLayout?.setupWithViewPager(phoneViewPager)

        phonePagerAdapter = CoursePagerAdapter(supportFragmentManager, applicationContext)
        phoneViewPager?.adapter = phonePagerAdapter
        phoneViewPager?.offscreenPageLimit = 3
        phoneViewPager?.addOnPageChangeListener(this)
    }

    /* Option Menu */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_course, menu)

        return true
    }

    /**
     * Add and remove are mutually exclusive, chosen by the current favorite state, and both stay
     * hidden when there is no presenter or favoriting is not allowed; refreshOptionMenu makes this
     * run again after a state change.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val isFavoriteEnabled = presenter != null && presenter!!.canFavorite()
        menu.findItem(R.id.common_add_favorite)?.isVisible = presenter != null && !presenter!!.isFavorite() && isFavoriteEnabled
        menu.findItem(R.id.common_remove_favorite)?.isVisible = presenter != null && presenter!!.isFavorite() && isFavoriteEnabled
        menu.findItem(R.id.common_report_content)?.isVisible = presenter?.isReportContentAvailable() ?: false
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        when (id) {
            // Both favorite items go to the same presenter call, which decides on its own whether
            // to add or remove.
            R.id.common_add_favorite, R.id.common_remove_favorite -> presenter?.onFavoriteButtonClicked()
            R.id.common_report_content -> presenter?.onReportContentClicked()
            else -> return super.onOptionsItemSelected(item)
        }

        return true
    }

    /**
     * Missing extras leave null, or false for the flag.
     */
    private fun readExtras() {
        category = intent.getParcelableExtra(EXTRA_CATEGORY)
        preselectedPostId = intent.getStringExtra(EXTRA_POST_ID)
        fromQuestion = intent.getBooleanExtra(EXTRA_FROM_EXERCISE_ITEM_ID, false)
        questionId = intent.getStringExtra(EXTRA_EXERCISE_ITEM_ID)
        quizSessionId = intent.getStringExtra(EXTRA_EXERCISE_SESSION_ID)
        // getSerializableExtra returns any Serializable, so the type check ignores values of other
        // types.
        var extraPostType = intent.getSerializableExtra(EXTRA_POST_TYPE)
        if (extraPostType is ContentType) {
            filterPostType = extraPostType
        }
    }

    /**
     * The built-in title is disabled because the title goes into a separate text view, and the
     * close icon defers to the presenter instead of calling finish directly.
     */
    private fun setupToolbar() {
        val toolbar = findViewById<View>(R.id.course_toolbar) as Toolbar
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayShowTitleEnabled(false)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp)
        toolbar.setNavigationOnClickListener {
            presenter?.onCloseToolbarButtonClicked()
        }
    }

    override fun setToolbarTitle(title: String) {
        binding.courseToolbarTitleTextview.text = title
    }

    /**
     * Records the category id, fills whichever layout is active, then either locks the content or
     * clears both overlays left by an earlier locked display.
     */
    override fun displayCourseList(parentCategory: Category?, courseList: List<Post>?, locked: Boolean, productVendorId: String?) {
        parentCategory?.let {
            categoryId = it.id()
        }

        if (isTablet) {
            tabletFillListAndContent(parentCategory, courseList)
        } else {
            phoneFillListAndContent(parentCategory, courseList)
        }

        if (locked) {
            // The phone path sets postId before this line, so it wins; on tablet postId is null
            // and the first post's id is used, for example "a" from [a, b].
            val currentPostId = postId ?: courseList?.firstOrNull()?.id
            displayAsLocked(productVendorId, currentPostId)
        } else {
            findViewById<View>(R.id.overlay_block_clicks).visibility = View.GONE
            findViewById<View>(R.id.overlay_locked).visibility = View.GONE
        }
    }

    /**
     * On phone, swiping is disabled and the pager's container is blurred; on tablet, the whole
     * constraint layout is blurred.
     */
    private fun displayAsLocked(productVendorId: String?, postId: String?) {
        val viewPager: DirectionAllowedViewPager? = phoneViewPager
        val contentView: View? = if (viewPager != null) {
            viewPager.setAllowedSwipeDirection(DirectionAllowedViewPager.SwipeDirection.NONE)
            phoneTabLayout?.setOnClickListener(null)
            findViewById<View>(R.id.container)
        } else {
            findViewById<View>(R.id.constraintlayout)
        }

        val overlayBlockClicks: View = findViewById(R.id.overlay_block_clicks)
        // Blocks touches right away; after 1500 ms the content is blurred (radius 15) into
        // image_blurred and this blocker is hidden, while overlay_locked stays visible. If
        // contentView is null, no blur runs and the blocker stays.
        overlayBlockClicks.visibility = View.VISIBLE

        findViewById<View>(R.id.overlay_locked).visibility = View.VISIBLE
        contentView?.postDelayed({
            val imageBlurred: ImageView = findViewById(R.id.image_blurred)
            UIUtils.blurView(this, contentView, imageBlurred, 15)
            overlayBlockClicks.visibility = View.GONE
        }, 1500)

        // Shown immediately, independent of the delayed blur.
        ContentLockedDialogFragment.display(supportFragmentManager,
            ContentType.POST, productVendorId, postId)
    }

    /* Phone Layout */
    private fun phoneFillListAndContent(parentCategory: Category?, courseList: List<Post>?) {
        // A null list is handled like an empty one.
        val courses = courseList ?: ArrayList<Post>()
        phoneViewPager?.visibility = View.VISIBLE
        // Tabs are shown only when there is more than one course, e.g. hidden for a single post.
        if (courses.size > 1) {
            phoneTabLayout?.visibility = View.VISIBLE
        } else {
            phoneTabLayout?.visibility = View.GONE
        }
        phonePagerAdapter?.setCourseList(parentCategory, courses)
        // With no courses the adapter is cleared but the pager is not positioned.
        if (courses.isNotEmpty()) {
            populateCoursePager(courses)
        }
    }

    /**
     * Finds the page of the preselected post: with id "b" in [a, b, c] it is 1; an unknown id
     * gives -1 from indexOfFirst, which is coerced to 0; a null id gives 0.
     */
    private fun populateCoursePager(courseList: List<Post>) {
        postId = preselectedPostId

        val pagerPosition = postId?.let { postIdStr ->
            courseList.indexOfFirst { it.id == postIdStr }
        } ?: 0

        val positionToUse = pagerPosition.coerceAtLeast(0)

        phoneViewPager?.currentItem = positionToUse

        // ViewPager only notifies onPageSelected when the item actually changes, and it starts at
        // 0, so page 0 is reported manually to let the presenter learn the current post.
        if(positionToUse == 0) {
            onPageSelected(0)
        }

    }

    /**
     * Only the phone views are hidden; on tablet this does nothing.
     */
    override fun hideContentView() {
        if(!isTablet) {
            phoneTabLayout?.visibility = View.GONE
            phoneViewPager?.visibility = View.GONE
        }
    }

    override fun displayEmptyView() {
        binding.courseEmptyErrorview.visibility = View.VISIBLE
        binding.courseEmptyErrorview.setErrorIcon(R.drawable.img_infoview)

        binding.courseEmptyErrorview.setErrorTitle(
            getLabel(this, AppR.string.courseAndQuiz_courseScreen_noContentError_title)
        )

        binding.courseEmptyErrorview.setErrorText(
            getLabel(this, AppR.string.courseAndQuiz_courseScreen_noContentError_detailText)
        )

        // The empty view has no action, so its button listener is cleared.
        binding.courseEmptyErrorview.setErrorButtonListener(null)
    }

    override fun hideEmptyView() {
        binding.courseEmptyErrorview.visibility = View.GONE
    }

    override fun finishScreen() {
        finish()
    }

    /**
     * Unregisters from the application-level callback so it no longer refers to this activity,
     * then stops speech and releases the presenter before the framework teardown.
     */
    override fun onDestroy() {
        ForegroundLifecycleCallback.get(application).removeListener(this)
        ttsHelper?.stop()
        presenter?.onDestroy()
        super.onDestroy()
    }

    /* Content Screen */
    override fun getDisciplineId(): String? {
        return super.getDisciplineId()
    }

    override fun isCoachingTrackable(): Boolean {
        return presenter?.isCoachingTrackable() ?: false
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    /**
     * Invalidating the menu makes onPrepareOptionsMenu run again with the presenter's current
     * favorite and report state.
     */
    override fun refreshOptionMenu() {
        supportInvalidateOptionsMenu()
    }

    /**
     * Null titles become empty strings in the email text; any exception while building or starting
     * the intent, such as having no app to handle it, shows a generic error dialog instead.
     */
    override fun openEmailToReportContent(disciplineTitle: String?, chapterTitle: String?, postTitle: String?,
                                          libraryBookTitle: String?, userInfo: String?) {
        try {
            val intent = IntentUtils.createReportContentEmailIntent(this,
                getLabel(this, AppR.string.errorReporting_email_course_text,
                    postTitle ?: "", chapterTitle ?: "", disciplineTitle ?: "", libraryBookTitle ?: ""),
                userInfo)
            startActivity(intent)
        } catch (e: Exception) {
            val errorMessage = ErrorUtils.getErrorMessage(applicationContext, null)
            val errorDialogFragment = SimpleDialogFragment.newInstance(
                getLabel(this, AppR.string.common_errorView_title_text), errorMessage)
            errorDialogFragment.show(supportFragmentManager, "SimpleDialogFragment")
        }

    }

    /* Phone ViewPager Listener */
    override fun onPageScrollStateChanged(state: Int) {
        //Nothing to do
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        //Nothing to do
    }

    /**
     * Reads the post from the pager's current item rather than from position, reports it to the
     * presenter, tells the adapter which page is visible, and stops any speech from the previous
     * page.
     */
    override fun onPageSelected(position: Int) {
        val post = phonePagerAdapter?.getCourseAtPosition(phoneViewPager?.currentItem ?: 0)
        presenter?.setCurrentPostSelected(post)
        phonePagerAdapter?.notifyItemVisible(position)
        ttsHelper?.stop()
    }

    /**
     * Finds the web view of the fragment whose menu is visible (the shown page) and lets it handle
     * back first; the activity's default back runs only when the web view returns false or none is
     * found.
     */
    override fun onBackPressed() {
        val webView = supportFragmentManager.fragments
            .filter { it.isMenuVisible }
            .mapNotNull { it.view?.findViewById<View?>(R.id.single_course_content_webview) }
            .firstOrNull()
        if(webView is BalthazarWebView) {
            if(!webView.onBackPressed()) {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    /* Tablet Layout */
    private fun tabletSetup() {
        // On tablet only the constraint layout is kept, because the fragment containers are placed
        // by changing its constraints.
        tabletConstraintLayout = findViewById(R.id.constraintlayout)
    }

    /**
     * With more than one post, the list fragment is shown and details span from guideline_03 to
     * the layout's end; with exactly one, details go directly between guideline_02 and
     * guideline_08; with none or null, nothing changes.
     */
    private fun tabletFillListAndContent(parentCategory: Category?, postList: List<Post>?) {
        this.parentCategory = parentCategory
        // If we have only one post, we display directly the content and hide the list.
        // If we have multiple posts, we display the list and wait for the user to click on the
        // content.
        if (postList != null && postList.size > 1) {
            // The list fragment is only added when the list is an ArrayList; otherwise the
            // constraints still change but no list fragment is placed.
            if (postList is ArrayList<Post>) {
                supportFragmentManager
                    .beginTransaction()
                    .replace(
                        R.id.container_fragment_list,
                        TabletCoursePostListFragment.newInstance(parentCategory, postList,
                            preselectedPostId)
                    )
                    .commit()
            }
            tabletChangeConstraintsForCourseContent(R.id.guideline_03,
                R.id.constraintlayout)
        } else if (postList != null && postList.size == 1) {
            onPostChapterSelected(postList[0])
            tabletChangeConstraintsForCourseContent(R.id.guideline_02,
                R.id.guideline_08)
            // Reported directly because no list click will ever happen when there is a single
            // post.
            presenter?.setCurrentPostSelected(postList[0])
        }
    }

    /**
     * Cloning copies the existing constraints, so only the start and end of the details container
     * are moved; nothing happens if the tablet layout is missing.
     */
    private fun tabletChangeConstraintsForCourseContent(viewIdForLeft: Int, viewIdForRight: Int) {
        val constraintLayout = tabletConstraintLayout
            ?: return
        val set = ConstraintSet()
        set.clone(constraintLayout)
        set.connect(R.id.container_fragment_details, ConstraintSet.START, viewIdForLeft,
            ConstraintSet.START, 0)
        set.connect(R.id.container_fragment_details, ConstraintSet.END, viewIdForRight,
            ConstraintSet.END, 0)
        set.applyTo(constraintLayout)
    }

    /**
     * Used both by list clicks and by the single-post path; it replaces the detail fragment, and
     * does nothing when the category or the item is null.
     */
    override fun onPostChapterSelected(item: Post?) {
        if (parentCategory != null && item != null) {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.container_fragment_details,
                    SingleCourseFragment.newInstance(parentCategory!!,
                        item, true))
                .commit()
        }
    }

    /* Foreground listener */
    override fun onBecameForeground() {
        // Foreground and background changes are forwarded to the presenter without any handling
        // here.
        presenter?.onActivityBecameForeground()
    }

    override fun onBecameBackground() {
        presenter?.onActivityBecameBackground()
    }
}
