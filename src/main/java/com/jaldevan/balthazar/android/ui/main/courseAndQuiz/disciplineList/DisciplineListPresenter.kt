/*
 * Backs a screen that lists the disciplines of the library book currently selected, or of a
 * training category split into exam and testing groups, and answers taps on those items, ads and
 * customer banners. Each load picks the book id from the switcher mode and launches a coroutine on
 * uiScope. That coroutine turns subcategories into DisciplineListItem values on a background
 * dispatcher and hands them to the view, then adds top buttons, ads, customer branding and the
 * family banner. The load methods write quizExistsForRandomQuiz, trainingType and
 * currentLibraryBookId before calling loadExtraTopButtons, which reads them, as does the
 * quiz-of-the-day click handler. Item taps go to itemClickedInterceptor when one is set, and
 * otherwise resolve a destination through the category navigation delegate.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.createDisciplineClickedAppEvent
import com.jaldevan.balthazar.android.business.service.BusinessAnalyticsUtils
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.model.TrainingType
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.appEvents.createAdClickedAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createAdDisplayedAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createCustomerBannerClicked
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.SponsorsUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ContentScreenViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.LibraryBookSwitcherMode
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.testsdefrancaisv2.R
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Presenter for the discipline list view, also exposed as a content-screen view model and a
 * category navigator. adsService and businessService may be null: a null adsService leaves lists
 * without an ad row and skips ad loading.
 */
class DisciplineListPresenter(
    private val contentDatasource: ILibraryBookContentDatasource,
    private val exerciseProgressionsService: ExerciseProgressionsService,
    private val businessDatasource: IBusinessService?,
    val libraryBookManager: LibraryService,
    val nomadPlusManager: INomadPlusManager,
    private val userSessionManager: UserSessionManager,
    private val analyticsManager: IAnalyticsManager,
    val appEventsManager: AppEventsService,
    val adsService: AdsService?,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val businessService: IBusinessService?
) : BaseCoroutinePresenter<DisciplineListMvp.IView>(),
    DisciplineListMvp.IPresenter,
    ContentScreenViewModel,
    ViewModelWithCategoryNavigation {

    /**
     * All three navigation lookups at the end of the class forward to this delegate, and
     * onItemClicked depends on it to find where a tapped category leads.
     */
    private val categoryNavigationDelegate = ViewModelWithCategoryNavigationDelegate()

    /**
     * Overwritten on every toDisciplineListItem call, including the recursive ones, so it holds
     * the value for the last parent category converted.
     */
    private var memberIdForProgressions: String? = null
    /**
     * Chooses where the book id comes from and which empty-state view is shown; stays NORMAL until
     * setLibraryBookSwitchDisplayMode changes it.
     */
    private var libraryBookSwitcherMode: LibraryBookSwitcherMode = LibraryBookSwitcherMode.NORMAL
    /**
     * Set only by loadCourseAndQuizDisciplines, so after a training load it still holds the id of
     * the last course-and-quiz book loaded; loadExtraTopButtons uses it for the unlock check.
     */
    private var currentLibraryBookId: String? = null
    /** The content type of the tab's category (loadDataForCurrentLibraryBook), kept for the reload after a book switch. */
    private var tabContentType: ContentType? = null

    /**
     * Written by each load path just before loadExtraTopButtons is called, since that method
     * decides from it whether the daily quiz button can appear.
     */
    private var quizExistsForRandomQuiz = false
    /**
     * Null for course-and-quiz lists; EXAM hides the daily quiz button, and the value is passed on
     * when the random quiz is opened.
     */
    private var trainingType : TrainingType? = null

    /**
     * Can be set to use a custom OnClick behavior
     */
    var itemClickedInterceptor : ((item: DisciplineListItem) -> Unit)? = null

    /**
     * In children-content mode, when nothing is selected yet, this selects the default children
     * content in the library service as a side effect, so later calls get the same id. It returns
     * null when there is no children content at all, which loadCourseAndQuizDisciplines reports as
     * "no children content yet".
     */
    private fun getLibraryBookIdSelectedInLibraryBooksSwitcher(): String? {
        return when (libraryBookSwitcherMode) {
            LibraryBookSwitcherMode.CHILDREN_CONTENT_ONLY -> {
                var currentChildrenContentSelected = libraryBookManager.getCurrentChildrenContentSelected()?.libraryBookId
                if (currentChildrenContentSelected == null) {
                    // if children content selected isnt initialized, load default children contents in manager
                    val defaultChildrenContent = libraryBookManager.getDefaultChildrenContent()
                    defaultChildrenContent?.let {
                        libraryBookManager.switchToChildrenContent(it)
                        currentChildrenContentSelected = it.libraryBookId
                    }
                }
                currentChildrenContentSelected
            }
            else -> libraryBookManager.getCurrentLibraryBookDisplayed()
        }
    }

    /**
     * Only stores the mode. The load methods read it when they run, so call this before them.
     */
    override fun setLibraryBookSwitchDisplayMode(libraryBookSwitchDisplayMode: LibraryBookSwitcherMode) {
        libraryBookSwitcherMode = libraryBookSwitchDisplayMode
    }

    /**
     * Remembers the tab's content type for reloadDataForCurrentLibraryBook, then shows training
     * tabs for a TRAINING category and the course-and-quiz list of the selected book for any other
     * or null category. The home-displayed counter goes up on every call, whichever branch runs.
     */
    override fun loadDataForCurrentLibraryBook(topContentCategory: Category?) {
        tabContentType = topContentCategory?.contentType
        if (ContentType.TRAINING == topContentCategory?.contentType) {
            loadTrainingTabs(topContentCategory)
        } else {
            loadCourseAndQuizDisciplines(getLibraryBookIdSelectedInLibraryBooksSwitcher(), true)
        }
        sharedPreferencesUtils.increaseHomeDisplayedCount()
    }

    /**
     * A training category wins unless this tab is COURSE_AND_QUIZ and the book also has a
     * course-and-quiz category. Example: tab COURSE_AND_QUIZ, book with both kinds: takeIf yields
     * null and the course list loads. The same book with a tab of any other type loads the
     * training tabs.
     */
    override fun reloadDataForCurrentLibraryBook() {
        // A course and quiz tab keeps the book's course and quiz when it has one (its training is another tab's)
        var trainingCategory = contentDatasource.getFirstCategoryOfContentTypeForLibraryBook(
            ContentType.TRAINING,
            getLibraryBookIdSelectedInLibraryBooksSwitcher()
        )?.takeIf { ContentType.COURSE_AND_QUIZ != tabContentType ||
                contentDatasource.getFirstCategoryOfContentTypeForLibraryBook(ContentType.COURSE_AND_QUIZ, getLibraryBookIdSelectedInLibraryBooksSwitcher()) == null }
        if (trainingCategory != null) {
            loadTrainingTabs(trainingCategory)
        } else {
            loadCourseAndQuizDisciplines(getLibraryBookIdSelectedInLibraryBooksSwitcher(), true)
        }
    }

    /**
     * Same branching as loadDataForCurrentLibraryBook, but without extra buttons and ads, without
     * touching the home counter, and without recording the tab type.
     */
    override fun loadDataForChildrenContentLibraryBook(topContentCategory: Category?) {
        if (ContentType.TRAINING == topContentCategory?.contentType) {
            loadTrainingTabs(topContentCategory)
        } else {
            loadCourseAndQuizDisciplines(getLibraryBookIdSelectedInLibraryBooksSwitcher(), false)
        }
        loadToolbarInformationForMainTab()
    }

    /**
     * Unlike reloadDataForCurrentLibraryBook, a training category always wins here whenever the
     * selected book has one.
     */
    override fun reloadDataForCurrentChildrenContentLibraryBook() {
        var trainingCategory = contentDatasource.getFirstCategoryOfContentTypeForLibraryBook(
            ContentType.TRAINING,
            getLibraryBookIdSelectedInLibraryBooksSwitcher()
        )
        if (trainingCategory != null) {
            loadTrainingTabs(trainingCategory)
        } else {
            loadCourseAndQuizDisciplines(getLibraryBookIdSelectedInLibraryBooksSwitcher(), false)
        }
    }

    /**
     * Finds the book's first COURSE_AND_QUIZ category, converts its subcategories on the
     * background dispatcher and shows them. With loadExtraButtonsAndAds it also inserts the ad
     * row, top buttons and customer branding.
     */
    override fun loadCourseAndQuizDisciplines(libraryBookId: String?, loadExtraButtonsAndAds: Boolean) {
        uiScope?.launch {
            view?.toggleProgress(true)
            // Stored before anything is shown so that loadExtraTopButtons, called later in this
            // coroutine, checks the unlock state of this book.
            currentLibraryBookId = libraryBookId
            // Cleared so that an EXAM type left over from an earlier training load does not hide
            // the daily quiz button on this list.
            trainingType = null
            // items list
            var displayType: CategoryDisplayType? = CategoryDisplayType.DEFAULT
            // This lookup runs on the UI dispatcher; only the subcategory conversion below is
            // moved to the background.
            val topContentCategory =
                contentDatasource.getFirstCategoryOfContentTypeForLibraryBook(
                    ContentType.COURSE_AND_QUIZ,
                    libraryBookId
                )
            // displayType is assigned inside the background block and read after it returns; it
            // stays null when the book has no course-and-quiz category.
            val items = withContext(dispatcherBackground) {
                displayType = topContentCategory?.displayType
                topContentCategory?.let {
                    toDisciplineListItem(contentDatasource.getCategorySubcategoriesWithIcon(it), it)
                } ?: listOf()
            }
            view?.toggleProgress(false)
            // A null book id in children-content mode means the user has no children content yet;
            // every other empty result goes to onNoContentToDisplay.
            if (items.isEmpty()) {
                if (libraryBookId == null && LibraryBookSwitcherMode.CHILDREN_CONTENT_ONLY == libraryBookSwitcherMode) {
                    // if display mode is children content and the user doesn't have any yet : display no children content view
                    view?.displayNoChildrenContentYet()
                } else {
                    onNoContentToDisplay()
                }
            } else {
                if (loadExtraButtonsAndAds) {
                    // A null book id is looked up as an empty string for the title.
                    view?.displayDisciplinesList(getListWithAdMiddle(items), displayType, libraryBookManager.getLibraryBookTitle(libraryBookId?:""))
                    // A quiz exists when any item's category both counts in results and holds
                    // exercises, either flagged directly or through an EXERCISE child.
                    quizExistsForRandomQuiz = items.find { (it.category.category?.isContainsExercises == true || (it.category.category?.childList?.find { it.type == ContentChildType.EXERCISE} != null)) && it.category.category?.includeDisciplineInResults() == true } != null
                    // Must follow the assignment above, because loadExtraTopButtons reads
                    // quizExistsForRandomQuiz.
                    loadExtraTopButtons()
                    if (topContentCategory != null) {
                        initForCustomer(topContentCategory)
                    }
                } else {
                    // Without extras the list has no ad row, and the third argument is
                    // currentLibraryBookId where the branch above passes the book title.
                    view?.displayDisciplinesList(items, displayType, currentLibraryBookId)
                }
                if (topContentCategory != null) {
                    // The family banner is refreshed for any non-empty list, whether or not extras
                    // are loaded.
                    initFamilyBottomBanner(topContentCategory)
                }
            }
        }
    }

    /**
     * Builds an ordered map from each exam or testing subcategory of the training to its filtered
     * items, and shows them as grouped tabs. A null training category gives an empty map and the
     * no-content view.
     */
    override fun loadTrainingTabs(trainingCategory: Category?) {
        uiScope?.launch {
            view?.toggleProgress(true)
            // Subcategories whose content type is EXAM are built as EXAM items; any other type is
            // built as TESTING. The LinkedHashMap keeps the subcategory order for the tabs.
            val trainingItemsMap = inBackground {
                // one list of disciplines per exam or testing category of the training
                val result = LinkedHashMap<Category, List<DisciplineListItem>>()
                trainingCategory?.let { training ->
                    contentDatasource.getCategorySubcategoriesWithIcon(training).forEach { subcategory ->
                        subcategory.category?.let { category ->
                            val type = if (ContentType.EXAM == category.contentType) TrainingType.EXAM else TrainingType.TESTING
                            result[category] = getTrainingItemList(category, type)
                        }
                    }
                }
                result
            }
            // Only TESTING groups count here. A group qualifies when one of its items holds
            // exercises and counts in results, so an EXAM-only training gets no daily quiz.
            quizExistsForRandomQuiz = trainingItemsMap.entries.find { it.key.contentType == ContentType.TESTING && it.value.find { it.category.category?.isContainsExercises == true && it.category.category?.includeDisciplineInResults() == true } != null } != null
            // TESTING is stored only when such a quiz exists, so the quiz-of-the-day click opens
            // testing content; otherwise the type stays null.
            trainingType = if (quizExistsForRandomQuiz) { TrainingType.TESTING } else { null }
            view?.toggleProgress(false)
            // The map counts as non-empty even if every group's item list is empty, in which case
            // empty tabs are displayed.
            if (trainingItemsMap.isEmpty()) {
                onNoContentToDisplay()
            } else {
                view?.displayExamOrTestingDisciplines(trainingItemsMap)
                loadExtraTopButtons()
                if (trainingCategory != null) {
                    initForCustomer(trainingCategory)
                }
            }
        }
    }

    /**
     * Loads a single exam or testing list from the first category of that content type, with no
     * book id involved. Unlike the other loaders, the progress indicator is shown before the
     * coroutine launches.
     */
    override fun loadTrainingExamOrTestingDisciplines(
        trainingType: TrainingType,
        loadExtraButtonsAndAds: Boolean
    ) {
        // Stored before launching so that loadExtraTopButtons and the quiz-of-the-day click see
        // the requested type.
        this.trainingType = trainingType
        view?.toggleProgress(true)
        uiScope?.launch {
            // items list
            var displayType: CategoryDisplayType? = CategoryDisplayType.DEFAULT
            val trainingContentType =
                if (TrainingType.EXAM == trainingType)  ContentType.EXAM else ContentType.TESTING
            val topContentCategory = contentDatasource.getFirstCategoryForContentType(trainingContentType)
            val items = withContext(dispatcherBackground) {
                displayType = topContentCategory?.displayType
                topContentCategory?.let { getTrainingItemList(it, trainingType) }?: listOf()
            }
            view?.toggleProgress(false)
            if (items.isEmpty()) {
                onNoContentToDisplay()
            } else {
                if (loadExtraButtonsAndAds) {
                    view?.displayDisciplinesList(getListWithAdMiddle(items), displayType, libraryBookManager.getCurrentContentLibraryBookName())
                    // Only the direct exercises flag is checked here, not EXERCISE children as in
                    // the course-and-quiz path.
                    quizExistsForRandomQuiz = items.find { it.category.category?.isContainsExercises == true && it.category.category?.includeDisciplineInResults() == true } != null
                    loadExtraTopButtons()
                } else {
                    view?.displayDisciplinesList(items, displayType, currentLibraryBookId)
                }
                if (topContentCategory != null) {
                    initForCustomer(topContentCategory)
                }
            }
        }
    }

    /**
     * Skips subcategories marked for home display and interdiscipline surveys, converts the rest,
     * and tags each item with the training type. An item loses its chapters when its child list
     * exists but has no CATEGORY child. Example: children EXERCISE, EXERCISE gives
     * containsChapters false. A null child list leaves the item's own value.
     */
    @Suppress("DEPRECATION")
    private fun getTrainingItemList(
        testingOrExamCategory: Category,
        trainingType: TrainingType
    ): List<DisciplineListItem> {
        val disciplineList = contentDatasource.getCategorySubcategoriesWithIcon(testingOrExamCategory)
        val filteredItemList = ArrayList<CategoryWithIcon>()
        for (item in disciplineList) {
            if (item.category?.displayHome == true ||
                ContentType.INTERDISCIPLINE_SURVEY == item.category?.contentType
            ) {
                continue
            }
            filteredItemList.add(item)
        }
        val items = toDisciplineListItem(filteredItemList, testingOrExamCategory)
        items.forEach {
            it.trainingType = trainingType
            // a discipline without any theme child has no chapters
            val childList = it.category.category?.childList
            if (childList != null && childList.none { child -> ContentChildType.CATEGORY == child.type }) {
                it.containsChapters = false
            }
        }
        return items
    }

    /**
     * Keeps a discipline that has a quiz, posts, its own deeplink or the INTERDISCIPLINE type.
     * Otherwise it loads the discipline with its children and keeps it only when some CHAPTER or
     * DISCIPLINE descendant has a deeplink. Callers run this inside background blocks, which
     * matters because of the extra load.
     */
    private fun keepDiscipline(disciplineCategory: Category, disciplineHasQuiz : Boolean, disciplineHasPosts : Boolean): Boolean {
        if (disciplineHasQuiz || disciplineHasPosts || !disciplineCategory.deeplink.isNullOrEmpty() || ContentType.INTERDISCIPLINE == disciplineCategory.contentType) {
            return true
        }
        // case where discipline doesn't have direct content so we check if it has a chapter with some content
        else if (!disciplineHasQuiz && !disciplineHasPosts) {
            // This is the only path that reloads a discipline, and it runs once for each
            // discipline without direct content.
            val disciplineWithChildren = contentDatasource.loadDiscipline(disciplineCategory.id, disciplineCategory.fromLibraryBookId)
            ContentUtils.getCategoryDescendantsOfType(disciplineWithChildren, ContentType.CHAPTER).forEach {
                if (!it.deeplink.isNullOrEmpty()) {
                    return true
                }
            }

            ContentUtils.getCategoryDescendantsOfType(disciplineWithChildren, ContentType.DISCIPLINE).forEach {
                if (!it.deeplink.isNullOrEmpty()) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Main list items generator
     * - adds subcategories of Interdiscipline if displayHome is false
     * - adds subcategories Interdiscipline if displayHome is true and current tab is Category
     */
    @Suppress("DEPRECATION")
    private fun toDisciplineListItem(
        disciplineList: List<CategoryWithIcon>,
        parentCategory: Category,
        showDisplayHomeInterdiscipline: Boolean = false
    ): List<DisciplineListItem> {
        // The availability pair is read as (courses, exercises): first becomes disciplineHasPosts
        // and second becomes disciplineHasQuiz; a null value counts as false. An interdiscipline
        // whose displayHome matches the flag becomes a header followed by its converted
        // subcategories, and is dropped when none survive; one that does not match is dropped
        // entirely. Example with the flag false: an interdiscipline not shown on home that has two
        // kept children yields three items.
        memberIdForProgressions = getMemberIdForQuizProgressions(parentCategory)
        var items = ArrayList<DisciplineListItem>()
        for (item in disciplineList) {
            item.category?.let { disciplineCategory ->
                contentDatasource.areCourseAndExerciseAvailable(disciplineCategory).let { availability ->
                    if (keepDiscipline(disciplineCategory, availability.second == true, availability.first == true)) {
                        // The recursion passes the same flag down, so nested interdisciplines
                        // follow the same displayHome rule.
                        if (ContentType.INTERDISCIPLINE == disciplineCategory.contentType &&
                            ((showDisplayHomeInterdiscipline && disciplineCategory.displayHome) || (!showDisplayHomeInterdiscipline && !disciplineCategory.displayHome))) {
                            val disciplineListItem =
                                DisciplineListItem(item, parentCategory)
                            val subcategories = contentDatasource.getCategorySubcategoriesWithIcon(disciplineCategory)
                            if (!subcategories.isNullOrEmpty()) {
                                val subcategoriesItem = toDisciplineListItem(subcategories, disciplineCategory, showDisplayHomeInterdiscipline)
                                if (!subcategoriesItem.isEmpty()){
                                    items.add(disciplineListItem)
                                    items.addAll(subcategoriesItem)
                                }
                            }
                        } else if (ContentType.INTERDISCIPLINE != disciplineCategory.contentType) {
                            val disciplineListItem =
                                DisciplineListItem(item, parentCategory)
                            // A video-recorder result stays locked until an oral video has been
                            // saved. Once one has been saved, the recorder itself carries an
                            // already-done warning. A global result stays locked, with a warning,
                            // until its dimension tests are finished.
                            if (ContentType.VIDEO_RECORDER_RESULT == disciplineCategory.contentType
                                && TextUtils.isEmpty(sharedPreferencesUtils.getLastOralVideoSaved())
                            ) {
                                disciplineListItem.isLocked = true
                            } else if (ContentType.VIDEO_RECORDER == disciplineCategory.contentType
                                && !TextUtils.isEmpty(sharedPreferencesUtils.getLastOralVideoSaved())
                            ) {
                                disciplineListItem.warningMessageResId =
                                    R.string.nomadplus_oralTraining_videoRecorder_alert_alreadyDone_text
                            } else if (ContentType.GLOBAL_RESULT == disciplineCategory.contentType &&!ContentUtils.isGlobalResultDimensionsTestFinished(disciplineCategory, contentDatasource, exerciseProgressionsService)) {
                                disciplineListItem.isLocked = true
                                disciplineListItem.warningMessageResId = R.string.courseAndQuizDisciplineListScreen_globalResult_testsNoFinished_text
                            }
                            items.add(disciplineListItem)
                        }
                    }
                }
            }
        }
        return items
    }

    /**
     * Children-content mode gets its own empty view; every other mode shows the generic no-content
     * error.
     */
    private fun onNoContentToDisplay() {
        if (LibraryBookSwitcherMode.CHILDREN_CONTENT_ONLY == libraryBookSwitcherMode) {
            view?.displayEmptyChildrenContent()
        } else {
            view?.displayNoContentError()
        }
    }

    /**
     * A set interceptor replaces the whole default handling, including event tracking and
     * navigation. Without one, a tap on an item whose category is null does nothing.
     */
    override fun onItemClicked(item: DisciplineListItem) {
        if (itemClickedInterceptor != null) {
            itemClickedInterceptor?.invoke(item)
        } else {
            item.category?.category?.let {category ->
                appEventsManager.trackAppEvent(appEventsManager.createDisciplineClickedAppEvent(disciplineCategory = category))
                AnalyticsUtils.trackOpenDisciplineEvent(analyticsManager, category.title)
                if (ContentType.INTERDISCIPLINE_BANNER == category.contentType
                    || ContentType.INTERDISCIPLINE_DAILY_QUIZ == category.contentType
                    || ContentType.INTERDISCIPLINE_INFO_INTOX == category.contentType
                    || ContentType.INTERDISCIPLINE_OTHER == category.contentType
                ) {
                    // Only these four interdiscipline types are saved in the shared session before
                    // navigation.
                    SharedSessionBundle.setTempDisciplineOpened(category)
                }
                // The view navigates only when a destination is found; a null destination drops
                // the tap silently.
                getNavigableDestinationForCategory(category) { navigableDestination ->
                    navigableDestination?.let {
                        view?.navigateToDestination(navigableDestination, item)
                    }
                }
            }
        }
    }

    /**
     * Always reads the main content book, whatever the switcher mode, and keeps only
     * interdisciplines that are marked for home display. There is no progress toggle or empty
     * check, so an empty list is passed to the view as is.
     */
    override fun loadDisplayHomeDisciplines() {
        uiScope?.launch {
            val displayType = CategoryDisplayType.DEFAULT
            var mainContentLibraryBookId = libraryBookManager.getMainContentLibraryBookId()
            val items = withContext(dispatcherBackground) {
                contentDatasource.getFirstCategoryOfContentTypeForLibraryBook(
                    ContentType.COURSE_AND_QUIZ,
                    mainContentLibraryBookId
                )?.let {
                    toDisciplineListItem(contentDatasource.getCategorySubcategoriesWithIcon(it), it, true)
                } ?: listOf()
            }
            view?.displayDisciplinesList(items, displayType, mainContentLibraryBookId)
        }
    }

    /**
     * On an empty result only the progress indicator is hidden; no empty view and no family banner
     * are shown.
     */
    override fun loadChildrenDisciplines(parentCategory: Category) {
        uiScope?.launch {
            // items list
            var displayType: CategoryDisplayType? = CategoryDisplayType.DEFAULT
            view?.toggleProgress(true)
            val items = withContext(dispatcherBackground) {
                displayType = parentCategory.displayType
                toDisciplineListItem(contentDatasource.getCategorySubcategoriesWithIcon(parentCategory), parentCategory)
            }
            view?.toggleProgress(false)
            if (items.isNotEmpty()) {
                view?.displayDisciplinesList(items, displayType, parentCategory.fromLibraryBookId)
                initFamilyBottomBanner(parentCategory)
            }
        }
    }

    private fun loadToolbarInformationForMainTab() {
    }

    /**
     * Runs in its own coroutine, so it reads quizExistsForRandomQuiz, trainingType and
     * currentLibraryBookId when that coroutine starts, not when it is called.
     */
    private fun loadExtraTopButtons() {
        loadToolbarInformationForMainTab()

        uiScope?.launch {
            // Daily quiz ON if a quiz exists, outside of exam mode and with the feature flag enabled
            var quizZoneButtonAvailable = quizExistsForRandomQuiz

            //Offer single workaround Start
            var isThisLibraryBookUnlocked = true
            var vendorIdToUnlockLibraryBook : String? = null
            // Only a non-empty book id that is not the main content is checked. Gift books and the
            // main content always count as unlocked.
            if (!TextUtils.isEmpty(currentLibraryBookId) && !libraryBookManager.isLibraryBookMainContent(currentLibraryBookId)) {
                val libraryBook = libraryBookManager.getLibraryBookById(currentLibraryBookId!!)
                if (libraryBook == null || !libraryBook.isGift) {
                    // With a single product configured, a book is locked exactly when the user has
                    // no subscription. Without one, the book is locked only when it has a
                    // non-empty vendor id that the user is not subscribed to. Example: vendor id
                    // present and no subscription to it gives locked, and that vendor id is passed
                    // to the view.
                    if (nomadPlusManager.isSingleProductConfigured() && !nomadPlusManager.isUserSubscribed()) {
                        isThisLibraryBookUnlocked = false
                    } else if (nomadPlusManager.isSingleProductConfigured()) {
                        // Offer internal workflow for this one
                    } else {
                        vendorIdToUnlockLibraryBook = libraryBookManager.getProductVendorIdForLibraryBook(currentLibraryBookId!!)
                        if (!vendorIdToUnlockLibraryBook.isNullOrEmpty() && !nomadPlusManager.isUserSubscribedToProduct(vendorIdToUnlockLibraryBook)) {
                            isThisLibraryBookUnlocked = false
                        }
                    }
                }
            }
            //Offer single workaround end

            view?.displayTopButtons(
                TrainingType.EXAM != trainingType && quizZoneButtonAvailable && userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.DAILY_QUIZ_BY_LIBRARY_BOOK),
                !isThisLibraryBookUnlocked,
                vendorIdToUnlockLibraryBook
            )
        }
    }

    /**
     * Passes the current type, which is null for course-and-quiz lists and EXAM or TESTING after
     * training loads.
     */
    override fun onQuizOfTheDayButtonClicked() {
        view?.openRandomQuizForLibraryBook(trainingType)
    }

    /**
     * Subscribers get no top ad. On failure the fallback banner from the user profile field is
     * shown when its URL is non-empty, with a deeplink only when the same map holds a string under
     * that key.
     */
    override fun reloadAds() {
        if (!nomadPlusManager.isUserSubscribed()) {
            adsService?.loadAd(AdType.AUTO_PROMO_SALON_VIRTUEL, false,
                { ad -> ad?.let { view?.displayAdTop(AdType.AUTO_PROMO_SALON_VIRTUEL,ad) }},
                {
                    getAutopromoFallbackBannerUrl()?.let { autoPromoFallbackBannerUrl ->
                        if (autoPromoFallbackBannerUrl.isNotEmpty()) {
                            val autopromoFallback = UserProfileUtils.getValueForField(userSessionManager.loggedUser, "adFallbackSalonVirtuelAutopromo")
                            var deeplink: String? = null
                            if (autopromoFallback is Map<*, *>) {
                                val keys = autopromoFallback as Map<String, Any>
                                val deeplinkObj = keys["deeplink"]
                                if (deeplinkObj is String) deeplink = deeplinkObj
                            }
                            view?.displayAdFallbackTop(autoPromoFallbackBannerUrl, deeplink)
                        }
                    }
                })
        }
    }

    /**
     * Copies the list and inserts an ad row before the first INTERDISCIPLINE item when that item
     * sits at index 2 or later; otherwise the ad goes at the end. Example: an interdiscipline at
     * index 3 puts the ad at 3, while an index of -1, 0 or 1 appends it. On any exception the
     * original list is returned without an ad.
     */
    private fun getListWithAdMiddle(list : List<DisciplineListItem>) : List<IListItem> {
        if (adsService != null && adsService.isAdsEnabled()) {
            try {
                val ads = ArrayList<IListItem>()
                ads.addAll(list)
                var index = list.indexOfFirst { it.category.category?.contentType == ContentType.INTERDISCIPLINE }
                if (index > 1) {
                    ads.add(index, AdListItem(AdType.AUTO_PROMO_NOMAD_PLUS))
                } else {
                    ads.add(AdListItem(AdType.AUTO_PROMO_NOMAD_PLUS))
                }
                return ads
            } catch (e: Exception) {
                Timber.e("Error inserting Ad in the list")
            }
        }
        return list
    }

    /**
     * True only for a non-subscribed user whose profile holds a non-empty banner URL, matching the
     * condition under which reloadAds shows the fallback.
     */
    override fun hasAutopromoBanner(): Boolean {
        return getAutopromoFallbackBannerUrl()?.isNotEmpty() == true && nomadPlusManager.isUserSubscribed() == false
    }

    /**
     * Reads the bannerUrl key from the profile field's map; a missing key, a null value or a
     * non-string value all give null.
     */
    private fun getAutopromoFallbackBannerUrl() : String? {
        val autoPromoFallbackBanner = UserProfileUtils.getValueForField(userSessionManager.loggedUser, "adFallbackSalonVirtuelAutopromo")
        if (autoPromoFallbackBanner is Map<*, *>) {
            val keys = autoPromoFallbackBanner as Map<String, Any>
            if (keys.containsKey("bannerUrl")) {
                val bannerUrlObj = keys["bannerUrl"]
                bannerUrlObj?.let {
                    return bannerUrlObj as? String
                }
            }
        }
        return null
    }

    /**
     * A null ad neither launches a link nor records a click.
     */
    override fun onAdClicked(adsType: AdType, adClicked: INomadAd?) {
        adClicked?.let { view?.launchAdLink(it, adsType) }
        adClicked?.let { appEventsManager.trackAppEvent(appEventsManager.createAdClickedAppEvent(adClicked, adsType)) }
    }

    /**
     * A non-null ad records both an app event and a business analytics event carrying its sponsor
     * info id; a null ad records nothing.
     */
    override fun trackDisplayAdEvent(adsType: AdType, templateAd: INomadAd?) {
        templateAd?.let { appEventsManager.trackAppEvent(appEventsManager.createAdDisplayedAppEvent(templateAd, adsType)) }
        if (templateAd != null) {
            BusinessAnalyticsUtils.trackAdDisplayedEvent(analyticsManager, businessDatasource, adsType.analyticsValue, templateAd?.sponsorInfoId)
        }
    }

    /**
     * The banner gets the category's source book id and the member id worked out for it; the top
     * cards appear only in children-content mode.
     */
    private fun initFamilyBottomBanner(categoryContainingChildren: Category) {
        view?.refreshFamilyBottomBanner(categoryContainingChildren.fromLibraryBookId, getMemberIdFromChildrenUserContent(categoryContainingChildren.fromLibraryBookId))
        if (LibraryBookSwitcherMode.CHILDREN_CONTENT_ONLY == libraryBookSwitcherMode) {
            view?.displayTopCardsForChildrenContent()
        }
    }

    /**
     * Suspends while the category is reloaded on the background dispatcher, then shows the
     * customer banner when a baseline is set and applies the customer color when one is set. Both
     * checks are independent, and both are skipped when the reload returns null.
     */
    @Suppress("DEPRECATION")
    private suspend fun initForCustomer(topContentCategory: Category) {
        val customerCategory = withContext(dispatcherBackground) {
            contentDatasource.loadDiscipline(topContentCategory.id, topContentCategory.fromLibraryBookId)
        }
        // Display the customer banner and apply customer colors when the category defines them
        if (customerCategory?.customerBaseline.isNullOrEmpty().not()) {
            customerCategory?.let {
                // This lookup runs back on the calling dispatcher, after the background reload.
                val customerCategoryWithIcon =  contentDatasource.getCategoryWithIcon(it.id())
                view?.displayCustomerBanner(customerCategoryWithIcon)
            }
        }
        if (customerCategory?.customerColor.isNullOrEmpty().not()) {
            view?.applyCustomerColor(customerCategory?.customerColor!!)
        }
    }

    /**
     * A non-empty sponsor info id sends the tap through the sponsor redirect, with the web link
     * and color; otherwise a non-empty web link is opened directly. The click event depends on
     * customerSponsorId, a different field, so a redirect can happen without tracking and tracking
     * can happen without a redirect.
     */
    override fun onCustomerBannerClicked(categoryWithIcon: CategoryWithIcon?) {
        val categoryClicked = categoryWithIcon?.category
        val sponsorId = categoryClicked?.customerSponsorInfoId
        if (!android.text.TextUtils.isEmpty(sponsorId)) {
            SponsorsUtils.onSponsorRedirect(sponsorId, businessService, view, categoryClicked?.customerWebLink, categoryClicked?.customerColor)
        } else {
            val customerWebLink = categoryClicked?.customerWebLink
            if (!android.text.TextUtils.isEmpty(customerWebLink)) {
                view?.launchUrlIntent(customerWebLink)
            }
        }

        if (categoryWithIcon != null && categoryWithIcon.category != null && categoryWithIcon.category?.customerSponsorId != null && categoryWithIcon.category?.customerSponsorId!!.isNotEmpty()) {
            appEventsManager.trackAppEvent(appEventsManager.createCustomerBannerClicked(categoryClicked))
        }
    }

    override fun switchToLibraryBook(libraryBookId: String?) {
        // Always switches with the after-open-from-library constant, whatever screen triggered the
        // switch.
        libraryBookManager.switchToLibraryBook(libraryBookId, LibraryService.SWITCH_LIBRARY_BOOK_AFTER_OPEN_FROM_LIBRARY)
    }

    //region ViewModelWithCategoryNavigation Interface
    override fun getNavigableDestinationForCategory(
        category: Category?,
        onDestinationFound: (navigableDestination: NavigableDestination?) -> Unit
    ) {
        // Pure delegation; onItemClicked relies on this to turn a tapped category into a
        // destination, which the callback may receive as null.
        categoryNavigationDelegate.getNavigableDestinationForCategory(category, onDestinationFound)
    }

    override fun getNavigableDestinationForChapter(
        chapterCategory: Category?,
        onDestinationFound: (navigableDestination: NavigableDestination?) -> Unit
    ) {
        // Forwards unchanged to the delegate, including a null chapter.
        categoryNavigationDelegate.getNavigableDestinationForChapter(
            chapterCategory,
            onDestinationFound
        )
    }

    override fun getNavigableDestinationForSinglePost(
        parentCategory: Category,
        post: Post,
        onDestinationFound: (navigableDestination: NavigableDestination?) -> Unit
    ) {
        // Forwards unchanged to the delegate with the post and its parent category.
        categoryNavigationDelegate.getNavigableDestinationForSinglePost(
            parentCategory,
            post,
            onDestinationFound
        )
    }
    //endregion
}
