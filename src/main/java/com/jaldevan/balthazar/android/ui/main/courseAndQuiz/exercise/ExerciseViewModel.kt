/*
 * Runs an exercise screen: loadData picks a loading path by mode, builds an ordered page list (an
 * optional intro page, one page per exercise item, and ad pages interleaved among the scored
 * items), and publishes those pages and a UIState through LiveData and Compose state. After
 * loading, the screen drives the model by reporting page changes, answers, button clicks, timer
 * ticks and lifecycle events. Each of these updates the shared fields (mode, pages, categories,
 * current page, elapsed time) and writes the exercise progression through progressionsService, to
 * temporary or stored progression. App events for start, item viewed, item answered, left and
 * finished share one session id. loadData must run first, because pages and exerciseItems are
 * lateinit and most later calls read them.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.createExerciseFinishedEvent
import com.jaldevan.balthazar.android.appEvents.service.createExerciseItemAnsweredAppEvent
import com.jaldevan.balthazar.android.appEvents.service.createExerciseItemViewedAppEvent
import com.jaldevan.balthazar.android.appEvents.service.createExerciseLeftEvent
import com.jaldevan.balthazar.android.appEvents.service.createExerciseStartedAppEvent
import com.jaldevan.balthazar.android.appEvents.service.getLastExerciseLeftEventSessionId
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.ExerciseItemStatement
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.model.splitExerciseItemsInSequences
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionStatus
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseRetryMode
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.ads.service.AdsUtils
import com.jaldevan.balthazar.android.core.appEvents.createAdClickedAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createAdDisplayedAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createCustomerBannerClicked
import com.jaldevan.balthazar.android.core.counter.TimeSpentTimer
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.CollectionsUtils
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.utils.MediaPlayerManager
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.debug.debugFillExerciseItemsAllCorrect
import com.jaldevan.balthazar.android.ui.debug.debugFillExerciseItemsAllInCorrect
import com.jaldevan.balthazar.android.ui.debug.debugFillExerciseItemsRandom
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ContentScreenViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.ads.AdsExerciseInterstitalDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.quiz.ExerciseItemQuizDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.statement.ExerciseItemStatementDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.AdaptiveSessionNavigationHelper
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Implements TimeSpentTimerListener so the timer built below reports its ticks here.
 * challengeService is only handed to the lazily created challenge delegate. mediaPlayerManager is
 * held but not read by anything in this class.
 */
class ExerciseViewModel(val lbContentService: ILibraryBookContentDatasource,
                        val progressionsService: ExerciseProgressionsService,
                        val adsService: AdsService,
                        val appConfigurationService: IAppConfigurationService,
                        val appEventsService: AppEventsService,
                        val libraryService: LibraryService,
                        private val userSessionManager: UserSessionManager,
                        val contentLockedManager: ContentLockedManager,
                        val debugModeManager: DebugModeManager,
                        val challengeService: IChallengeService?,
                        val mediaPlayerManager: MediaPlayerManager?,
                        private val sharedPreferencesUtils: SharedPreferencesUtils): BaseViewModel(), ContentScreenViewModel, TimeSpentTimer.TimeSpentTimerListener {

    /**
     * Snapshot pushed to the view as DataState.Completed. Later changes copy it with new fields.
     * currentPageDisplayedIndex is a page index that counts intro and ad pages. pagesCount is the
     * number of exercise items, not of pages.
     */
    data class UIState(
        val title: String?,
        val currentPageDisplayedIndex: Int,
        val exerciseItemsToAnswerCount: Int,
        val pagesCount: Int,
        val showCourseButton: Boolean = false,
        val allowSwipingNextItem: Boolean = false,
        val showFinishExamButton: Boolean = false,
        val showProgress: Boolean = true,
        val showClearBackgroundOnButtons: Boolean = false
    ) {
        /** The page counter of the title counts the items to answer, statements left out. */
        val numberOfPagesMax: Int get() = exerciseItemsToAnswerCount
    }

    /**
     * Kept from loadData and read later for the mode, the sponsor info id and the sponsor colour.
     */
    private var exerciseParams: ExerciseScreenParams? = null
    /**
     * Drives most branches below: delegates, swiping, auto-advance, finish navigation, tracking
     * and ads. It is set before progression is read, because the choice between temporary and
     * stored progression depends on it.
     */
    private var mode: ExerciseMode = ExerciseMode.NORMAL
    /**
     * Filled by onExerciseItemsLoaded. onPageChanged, addPage and onPageAnswered read it, and
     * Kotlin throws UninitializedPropertyAccessException if they run before loading.
     */
    private lateinit var pages: MutableList<PageInfo>
    /**
     * Items actually shown, after retry filtering or reordering. The debug fill helpers receive
     * this list.
     */
    private lateinit var exerciseItems: List<ExerciseItem>
    /**
     * Full, unfiltered item list. Tracking events count its scored items, so their totals don't
     * shrink during an errors-only retry.
     */
    private lateinit var originalExerciseItems: List<ExerciseItem>
    private var isInParentTestMode = false
    private var parentCategory: Category? = null
    private var disciplineCategory: Category? = null
    private var chapterCategory: Category? = null
    private var customerBannerCategory: CategoryWithIcon? = null
    private var retryMode: ExerciseRetryMode? = null
    private var exerciseId: String? = null
    private var exercise: Exercise? = null
    private var exerciseTitle: String? = null
    private var exerciseLockStatus: ContentLockStatus? = null
    /**
     * A positive value makes the timer count down. Zero makes it count up, as the arithmetic in
     * loadData and onTimeSpentTimerTick shows.
     */
    private var durationMaxInSeconds = 0L
    /**
     * Last index given to onPageChanged, kept so the next change can tell whether the user moved
     * backwards.
     */
    private var currentPageIndex: Int = 0

    //use getCurrentPageDisplayed() instead : this can be null if state not set yet
    private val _currentPageDisplayed = mutableStateOf<PageInfo?>(null)
    /**
     * Hands out the Compose state itself, so callers can also write the current page.
     */
    val currentPageDisplayedState: MutableState<PageInfo?> get() = _currentPageDisplayed

    private val _exerciseState = MutableLiveData<DataState<UIState?>>()
    val exerciseState: MutableLiveData<DataState<UIState?>> get() = _exerciseState
    /**
     * Returns null while the state is not Completed or holds a null result. Callers then copy
     * nothing and publish Completed(null).
     */
    private fun getCurrentStateValue(): UIState? {
        return (exerciseState.value as? DataState.Completed)?.result
    }
    /**
     * LiveData.value is set synchronously, so this must run on the main thread. The viewModelScope
     * coroutines that call it run on the main dispatcher.
     */
    private fun updateUIStateValue(newState: UIState?) {
        exerciseState.value = DataState.Completed(newState)
    }

    /**
     * Receives the same mutable list object as pages. addPage mutates that list and reassigns it
     * to republish.
     */
    private val _pagesState = MutableLiveData<List<PageInfo>>()
    val pagesState: MutableLiveData<List<PageInfo>> get() = _pagesState

    /**
     * Holds seconds left (countdown) or seconds elapsed (count-up). It stays null for untimed
     * exercises, and onTimeSpentTimerTick then leaves it alone.
     */
    private val _timerState = mutableStateOf<Int?>(null)
    val timerState: MutableState<Int?> get() = _timerState

    /**
     * True asks the view to show the end-of-exam confirmation. onValidateExamCanceled resets it to
     * null.
     */
    val displayShowEndExamConfirm = mutableStateOf<Boolean?>(null)

    // stores viewModelDelegates for given page
    val viewModelDelegates = mutableMapOf<String, IExerciseViewModelDelegate>()
    /**
     * getOrPut creates each delegate once per page id and reuses it afterwards. Intro pages reuse
     * the statement delegate. Items whose type is neither STATEMENT nor QUIZ, and unknown page
     * kinds, get null.
     */
    fun getViewModelDelegateForPage(pageInfo: PageInfo): IExerciseViewModelDelegate? {
        return if (pageInfo is ExerciseItemPageInfo) {
            when (pageInfo.item.itemType) {
                ExerciseItemType.STATEMENT -> viewModelDelegates.getOrPut(pageInfo.pageId) { ExerciseItemStatementDelegate(this) }
                ExerciseItemType.QUIZ -> viewModelDelegates.getOrPut(pageInfo.pageId) { ExerciseItemQuizDelegate(this) }
                else -> {null}
            }
        } else if (pageInfo is AdsPageInfo) {
            viewModelDelegates.getOrPut(pageInfo.pageId) {
                AdsExerciseInterstitalDelegate(this)
            }
        } else if (pageInfo is ExerciseIntroPageInfo) {
            viewModelDelegates.getOrPut(pageInfo.pageId) { ExerciseItemStatementDelegate(this) }
        } else {
            null
        }
    }

    /**
     * Forwards the clear to every delegate created so far, so their own resources are released
     * with this model.
     */
    override fun onCleared() {
        viewModelDelegates.forEach {
            it.value.onCleared()
        }
    }

    /**
     * Latest total from the timer callbacks. The left and finished events report it.
     */
    private var appEventTimeSpentInMs = 0f
    /**
     * Shared by every app event of one exercise run. It is set in initAppEventSessionId after the
     * pages are built.
     */
    private var appEventExerciseSessionId: String? = null
    /**
     * First item page still ahead of the user. trackExerciseLeft sends nothing while it is null.
     */
    private var nextPageToAnswer: ExerciseItemPageInfo? = null

    /**
     * Passes this model as listener, so ticks update the elapsed time and timerState.
     */
    private val timer = TimeSpentTimer(this)

    /**
     * Lazy, so the challenge delegate is only built once a challenge path touches it.
     */
    private val challengeViewModelDelegate: ExerciseViewModelChallengeDelegate by lazy {
        ExerciseViewModelChallengeDelegate(this, challengeService)
    }

    /**
     * Both values are read once from the app configuration at construction. An interval of 0 keeps
     * isAdAvailableForQuiz false.
     */
    private var adInterstitialInterval: Int = 0
    private var adInterstitialStartIndex: Int = 0
    private var isSupportEmailAvailable = false

    /**
     * Without an app configuration the defaults stay: no quiz ads, and error reporting disabled.
     */
    init {
        appConfigurationService.getAppConfiguration()?.let {
            adInterstitialInterval = AdsUtils.getAdQuizInterstitialInterval(it)
            adInterstitialStartIndex = AdsUtils.getAdQuizInterstitialStartIndex(it)
            isSupportEmailAvailable = !it.emailSupport.isNullOrBlank()
        }
    }

    /**
     * Clears elapsed time and any temporary progression left from a previous load before loading
     * again. Unlisted modes load nothing. For RANDOM and CHALLENGE the `!!` holds, because
     * matching a non-null mode through params?.mode means params is non-null.
     */
    fun loadData(params: ExerciseScreenParams?) {
        exerciseParams = params
        quizElapsedTimeToAdd = 0f
        progressionsService.updateTemporaryExerciseProgression(null)
        when (params?.mode) {
            ExerciseMode.NORMAL,
            ExerciseMode.EXAM,
            ExerciseMode.DIMENSIONS_TEST,
            ExerciseMode.ADVENTURE,
            ExerciseMode.SURVEY,
            ExerciseMode.SPONSORINFO,
            null -> {
                // An explicit exerciseId wins. Otherwise the first exercise child of
                // parentCategory is loaded. With neither, nothing is published and exerciseState
                // keeps no value.
                params?.exerciseId?.let { exerciseId ->
                    loadData(exerciseId, params.inParentTestMode)
                } ?:params?.let { params ->
                    params.parentCategory?.let { category ->
                        lbContentService.getCategoryExercisesChildren(category).firstOrNull()?.let { item ->
                            item.id?.let { exerciseId ->
                                loadData(exerciseId, params.inParentTestMode)
                            }
                        }
                    }
                }
            }
            ExerciseMode.RANDOM -> {
                // Random mode asks for TRAINING content when a trainingType is present, and
                // COURSE_AND_QUIZ otherwise.
                loadDataForRandomExercise(params!!.parentCategory, if (params.trainingType != null) ContentType.TRAINING else ContentType.COURSE_AND_QUIZ)
            }
            ExerciseMode.CHALLENGE -> {
                challengeViewModelDelegate.loadChallenge(params!!.challengeId)
            }
            else -> {}
        }
    }

    /**
     * Loads one exercise by id. When the lookup returns null, Completed(null) is published and
     * nothing else is set.
     */
    private fun loadData(exerciseId: String, inParentTestMode: Boolean) {
        val exercise = lbContentService.getExercise(exerciseId, true) ?: run {
            onExerciseNotFound()
            return
        }
        this.exercise = exercise
        this.exerciseId = exercise.id
        this.exerciseTitle = exercise.title

        // DIMENSIONS_TEST set on the content always wins. Otherwise the precedence is the screen
        // param, then the exercise's own mode, then NORMAL. For example, param EXAM with exercise
        // NORMAL gives EXAM, and param null with exercise SURVEY gives SURVEY.
        mode = if (ExerciseMode.DIMENSIONS_TEST == exercise.mode) ExerciseMode.DIMENSIONS_TEST else exerciseParams?.mode ?: exercise.mode ?: ExerciseMode.NORMAL
        isInParentTestMode = inParentTestMode
        // Read only after exerciseId and mode are set, since getExerciseProgression uses both to
        // choose between stored and temporary progression and to look up the id.
        val exerciseProgression: ExerciseMemberProgression = getExerciseProgression()
        // Parent category
        parentCategory = lbContentService.getCategoryById(exercise.parentId)
        // Exercise items of exercise
        exerciseItems = filterExerciseItems(exercise, exerciseProgression)
        // An already finished exercise with no pending retry goes straight to results and closes
        // the screen. The code below still runs and builds the pages.
        if (checkExerciseProgressionFinished(exerciseProgression) && progressionsService.temporaryRetryMode == null) {
            onExerciseFinished()
        }
        // Chapter category
        chapterCategory = lbContentService.getCategoryById(exercise.chapterId)
        // Discipline category
        disciplineCategory = lbContentService.getCategoryById(exercise.disciplineId)

        // True when the exercise's course category resolves. This shows the course button that
        // onCourseButtonClicked serves.
        val isFromUserLibraryBook = lbContentService.getCategoryById(exercise.courseCategoryId) != null

        onExerciseItemsLoaded(exercise, exerciseProgression, isFromUserLibraryBook)

        // Timer if needed
        if (exercise.isTimed &&
            (exerciseProgression.status != ExerciseProgressionStatus.FINISHED
                    || progressionsService.temporaryRetryMode != null)) {
            // The timer runs only for timed exercises that are unfinished or being retried.
            durationMaxInSeconds = exercise.durationInSeconds
            // A retry starts from zero. Otherwise the saved elapsed time resumes, or 0 if none was
            // saved.
            val elapsedDurationInSeconds: Long = if (progressionsService.temporaryRetryMode == null) exerciseProgression.elapsedDurationInSeconds ?: 0L else 0L
            // With max 600 s and 120 s already elapsed, the countdown starts at 480. With max 0
            // and 120 s elapsed, it counts up from 120.
            _timerState.value = (if (durationMaxInSeconds > 0) durationMaxInSeconds- elapsedDurationInSeconds else elapsedDurationInSeconds).toInt()
        }
    }

    /**
     * Publishing Completed(null) is how observers learn that the exercise could not be loaded.
     */
    internal fun onExerciseNotFound() {
        updateUIStateValue(null)
    }

    /**
     * Builds an exercise from items chosen by lbContentService, either across the current library
     * book or within one discipline. exercise and exerciseId stay null, so there is no intro page
     * and tracking falls back to a fixed id.
     */
    private fun loadDataForRandomExercise(forDisciplineCategory: Category?, rootContentType: ContentType?) {
        mode = ExerciseMode.RANDOM
        if (forDisciplineCategory == null) {
            exerciseItems = lbContentService.getRandomExerciseItemsAlreadyAnswered(
                libraryService.getCurrentLibraryBookDisplayed(),
                5,
                10,
                rootContentType ?: ContentType.COURSE_AND_QUIZ,
                progressionsService
            )
        } else {
            // The discipline also serves as parent, which feeds the title, the lock status and the
            // customer banner lookup.
            parentCategory = forDisciplineCategory
            disciplineCategory = forDisciplineCategory
            exerciseItems = lbContentService.getRandomExerciseItemsAlreadyAnsweredForDiscipline(forDisciplineCategory, 5, 10, progressionsService)
        }
        originalExerciseItems = exerciseItems
        // The maximum is the sum of maxPoints over scored items. For example, items worth 1, 2 and
        // 2 give 5.0.
        exerciseMaxPointsComputed = exerciseItems.filter { it.isExerciseItemWithProgression }.sumOf { it.maxPoints.toDouble() }.toFloat()

        // Passing no exercise means no intro page and no library book id on the item pages.
        onExerciseItemsLoaded(null, getExerciseProgression(), false)
    }

    /**
     * Shared end of both load paths. It builds the pages, picks the starting page, publishes the
     * state, checks the lock, and starts tracking and ad preloading.
     */
    private fun onExerciseItemsLoaded(exercise: Exercise?, exerciseProgression: ExerciseMemberProgression, isFromUserLibraryBook: Boolean) {
        // Counts only scored items, so statements don't appear in the title counter.
        val pagesWithProgressionCount = exerciseItems.count { it.isExerciseItemWithProgression }

        // Build pages
        pages = buildPagesForExerciseItems(exercise, exerciseItems)
        _pagesState.value = pages

        // Find position to jump
        var positionToMoveTo: Int
        var pagePositionToDisplay: Int
        // When resuming (saved answers and no retry), the target is the first scored item page
        // whose item id has no saved progression. If every item is answered, it is 0.
        if (exerciseProgression.itemsProgressions.isNotEmpty() && progressionsService.temporaryRetryMode == null) {
            val itemsIds = exerciseProgression.itemsProgressions.values.map { it.id }
            val firstNotAnsweredPosition = pages.indexOfFirst { pageInfo: PageInfo -> pageInfo.isPageWithProgression && pageInfo is ExerciseItemPageInfo && !itemsIds.contains(pageInfo.item.id) }
            positionToMoveTo = if (firstNotAnsweredPosition < 0) 0 else firstNotAnsweredPosition
            // If the page before the target is scored, the target is shown directly. Otherwise the
            // view steps back to the earlier statement page that CollectionsUtils finds, or stays
            // on the target when none is found. With [S, A answered, B], it shows index 2.
            pagePositionToDisplay = if (pages.getOrNull(positionToMoveTo - 1)?.isPageWithProgression == true) {
                positionToMoveTo
            } else {
                with(CollectionsUtils) { pages.getPreviousPositionMatchingCondition(positionToMoveTo) { page: PageInfo -> page is ExerciseItemPageInfo && page.item is ExerciseItemStatement } } ?: positionToMoveTo
            }
        } else {
            positionToMoveTo = 0
            pagePositionToDisplay = 0
        }

        // Start on the intro page when it exists
        if (positionToMoveTo == 1 && pages.any { it is ExerciseIntroPageInfo }) {
            // With intro at 0 and the first unanswered item at 1, the user starts on the intro
            // page.
            positionToMoveTo = 0
            pagePositionToDisplay = 0
        }

        // Holds the target page, which can differ from pagePositionToDisplay when the view was
        // stepped back to a statement.
        _currentPageDisplayed.value = pages.getOrNull(positionToMoveTo)

        val uiState = UIState(
            title = parentCategory?.title ?: exerciseTitle,
            currentPageDisplayedIndex = pagePositionToDisplay,
            exerciseItemsToAnswerCount = pagesWithProgressionCount,
            pagesCount = exerciseItems.size,
            showCourseButton = isFromUserLibraryBook,
            allowSwipingNextItem = isAllowedSwipingRight(),
            showFinishExamButton = ExerciseMode.EXAM == mode,
            // Over a custom (sponsor) colour the toolbar buttons take a clear background
            showClearBackgroundOnButtons = !exerciseParams?.sponsorInfoColorCode.isNullOrBlank()
        )
        // Set directly rather than copied, because this is the first complete state of this load.
        _exerciseState.value = DataState.Completed(uiState)

        // Also stores exerciseLockStatus for non-random modes. isAdAvailableForQuiz and the
        // started event read it afterwards.
        if (getContentLockStatus() == ContentLockStatus.LOCKED) {
            postNavigationDestination(NavigableDestination.ContentLockedPopin(
                ContentType.EXERCISE,
                libraryService.getProductVendorIdForCategory(parentCategory),
                exerciseId
            ))
        }

        // Must precede the tracking below, which sends this session id.
        initAppEventSessionId()

        // Only a run that starts on page 0 emits the started event and the first viewed event. A
        // resume emits neither.
        if (pagePositionToDisplay == 0) {
            trackExerciseStarted()
            trackExerciseItemViewed() // Add exercise first page viewed
        }
        // Null when the start page is an intro or ad page.
        nextPageToAnswer = pages.getOrNull(positionToMoveTo) as? ExerciseItemPageInfo // update next page to answer

        // Preloads only when ad pages can appear, matching the check used when inserting ad pages.
        if (isAdAvailableForQuiz()) {
            adsService.preloadNextQuizInterstitialAd()
        }
    }

    /**
     * Returns the items to show. As side effects it sets originalExerciseItems, the computed
     * maximum points and retryMode, which buildPagesForExerciseItems stamps on every page.
     */
    private fun filterExerciseItems(exercise: Exercise, exerciseProgression: ExerciseMemberProgression?): List<ExerciseItem> {
        var exerciseItemsToDisplay = exercise.safeItems
        originalExerciseItems = exerciseItemsToDisplay

        exerciseMaxPointsComputed = originalExerciseItems.filter { it.isExerciseItemWithProgression }.sumOf { it.maxPoints.toDouble() }.toFloat()

        // A temporary retry mode set for this run overrides the one saved on the progression.
        retryMode = progressionsService.temporaryRetryMode ?: exerciseProgression?.retryMode
        when (retryMode) {
            ExerciseRetryMode.RANDOM -> {
                // Answered ids are kept only when the random mode comes from saved progression. A
                // temporary random retry treats every item as unanswered, so all items are
                // shuffled.
                val alreadyAnsweredItemsIds = if (ExerciseRetryMode.RANDOM != progressionsService.temporaryRetryMode) exercise.safeItemIds.filter { exerciseProgression?.itemsProgressions?.containsKey(it) == true } else emptyList()
                val exerciseItems = mutableListOf<ExerciseItem>()
                // Within each sequence, statements come first, then already-answered items in
                // their order, then the rest shuffled. The sequences themselves keep their order.
                exerciseItemsToDisplay.splitExerciseItemsInSequences().forEach { list ->
                    exerciseItems.addAll(list.filterIsInstance<ExerciseItemStatement>())
                    val quizList = list.filter { it !is ExerciseItemStatement }
                    val alreadyAnsweredItemsOfList = quizList.filter { alreadyAnsweredItemsIds.contains(it.id) }
                    exerciseItems.addAll(alreadyAnsweredItemsOfList)
                    exerciseItems.addAll(quizList.minus(alreadyAnsweredItemsOfList.toSet()).shuffled())
                }
                exerciseItemsToDisplay = exerciseItems
            }
            ExerciseRetryMode.ERRORS_ONLY -> {
                // A temporary errors-only retry targets the incorrectly answered ids. When the
                // mode comes from saved progression, it targets ids with no progression at all.
                val itemIdsToAnswer = if (ExerciseRetryMode.ERRORS_ONLY == progressionsService.temporaryRetryMode) (exerciseProgression?.itemsProgressionsIncorrect?.keys ?: emptyList()) else exercise.safeItemIds.filter { exerciseProgression?.itemsProgressions?.containsKey(it) != true }
                val filteredItems = mutableListOf<ExerciseItem>()
                exerciseItemsToDisplay.splitExerciseItemsInSequences().forEach { sequence: List<ExerciseItem> ->
                    val quizList = sequence.filter { itemIdsToAnswer.contains(it.id) }
                    // Sequences with nothing to answer are dropped along with their statements.
                    // Kept sequences bring all their statements.
                    if (quizList.isNotEmpty()) {
                        filteredItems.addAll(sequence.filterIsInstance<ExerciseItemStatement>())
                        filteredItems.addAll(quizList)
                    }
                }
                // If no item matches, the full list is shown instead of an empty exercise.
                if (filteredItems.isNotEmpty()) {
                    exerciseItemsToDisplay = filteredItems
                }
            }
            else -> {}
        }
        return exerciseItemsToDisplay
    }

    /**
     * Produces pages in display order. It must run after parentCategory is set, since the customer
     * banner is derived from it.
     */
    private fun buildPagesForExerciseItems(exercise: Exercise?, items: List<ExerciseItem>): MutableList<PageInfo> {
        customerBannerCategory = getCustomerBannerCategory()
        val localPages = mutableListOf<PageInfo>()

        exercise?.let {
            // An intro page is added only when the introduction HTML is non-empty, and its page id
            // is a fresh UUID.
            if (it.introductionHTML.isNullOrEmpty().not()) {
                localPages.add(
                    ExerciseIntroPageInfo(UUID.randomUUID().toString(), it.introductionHTML, it.introductionMediaId, it)
                )
            }
        }

        // Stays null until the first scored item, then runs 0, 1, 2 and so on. Statements get no
        // index on their page.
        var indexInExercise: Int? = null
        val itemsSize = items.count { it.isExerciseItemWithProgression }
        items.forEach { item ->
            if (item.isExerciseItemWithProgression) {
                indexInExercise = indexInExercise?.plus(1) ?: 0
            }

            // insert ad page if necessary and required
            if (indexInExercise != null && item.isExerciseItemWithProgression) {
                insertAdPageIfNeeded(localPages, indexInExercise!!)
            }

            // Resolves the item's statement from the same list. A missing id, or an item that is
            // not a statement, gives null.
            val statement: ExerciseItemStatement? = item.statementId
                .takeIf { it.isNullOrEmpty().not() }
                ?. let { statementId -> items.firstOrNull { i -> i.id == statementId } }
                ?.let { it as? ExerciseItemStatement }

            // Mutates the shared item object, so the link stays set on that item outside this page
            // list too.
            item.linkedExerciseItemStatement = statement
            localPages.add(
                ExerciseItemPageInfo(item.id,
                    mode,
                    exercise,
                    exercise?.fromLibraryBookId,
                    item,
                    if (item.isExerciseItemWithProgression) indexInExercise else null,
                    itemsSize,
                    retryMode,
                    customerBannerCategory,
                    isInParentTestMode
                )
            )
        }
        return localPages
    }

    /**
     * Called by the view when the pager settles on a page. It updates the current page, the swipe
     * permission and the delegates, then tracks the view.
     */
    fun onPageChanged(newPageIndex: Int) {
        // Computed before currentPageIndex is overwritten.
        val isPreviousIndex = newPageIndex < currentPageIndex
        val displayedPage = pages.getOrNull(newPageIndex)
        _currentPageDisplayed.value = displayedPage
        currentPageIndex = newPageIndex
        updateUIStateValue(getCurrentStateValue()?.copy(currentPageDisplayedIndex = newPageIndex, allowSwipingNextItem = isAllowedSwipingRight()))
        // Every delegate is told, not only the new page's. An index outside the pages yields an
        // empty page id.
        viewModelDelegates.forEach {
             it.value.onPageChanged(newPageIndex, displayedPage?.pageId ?: "", isPreviousIndex)
        }
        trackExerciseItemViewed()
    }

    fun getCurrentPageDisplayed(): PageInfo? {
        return _currentPageDisplayed.value
    }

    /**
     * Appends to the same list and republishes it, so pagesState observers see the added page.
     */
    fun addPage(newPage: PageInfo) {
        pages.add(newPage)
        _pagesState.value = pages
    }

    /**
     * Exam mode and ad pages always allow swiping, and so do items without progression. Scored
     * items need a saved answer first. Intro pages and a missing page return false.
     */
    private fun isAllowedSwipingRight(): Boolean {
        val currentPageDisplayed = getCurrentPageDisplayed()
        if (ExerciseMode.EXAM == mode || (currentPageDisplayed is AdsPageInfo)) {
            return true
        } else if (currentPageDisplayed is ExerciseItemPageInfo) {
            if (currentPageDisplayed.item.isExerciseItemWithProgression  == false) {
                return true
            } else {
                return getExerciseProgression().itemsProgressions[currentPageDisplayed.item.id]?.isAnswered() == true
            }
        } else {
            return false
        }
    }

    /**
     * Returns the end HTML and the external browser flag, or null when there is no exercise
     * (random mode) or the HTML is empty.
     */
    fun getEndOfExerciseConfiguration(): Pair<String, Boolean>? {
        val exercise = this.exercise?: return null
        val endOfExerciseHTML = exercise.endOfExerciceHTML
        return if (endOfExerciseHTML.isNullOrEmpty()) {
            null
        } else {
            Pair(endOfExerciseHTML, exercise.endOfExerciceOpenUrlInExternalWebBrowser)
        }
    }

    /**
     * Called by page delegates after an answer. Answers from a page that is not current still save
     * time and update nextPageToAnswer, but don't touch the UI.
     */
    fun onPageAnswered(fromPageId:String, isCorrect: Boolean = false, isLastItemInExercise: Boolean) {
        if (fromPageId == getCurrentPageDisplayed()?.pageId) {
            updateUIStateValue(getCurrentStateValue()?.copy(allowSwipingNextItem = true))
            // Only exam mode advances by itself. The other modes wait for the user to swipe.
            if (ExerciseMode.EXAM == mode) {
                // jump to next page for test mode , or wait for validate
                if (!isLastItemInExercise) {
                    // Index taken before the delay, so the jump goes to the page after the
                    // answered one even if pages change meanwhile.
                    val currentItemIndex = pages.indexOfFirst { it.pageId == fromPageId }
                    viewModelScope.launch {
                        // display feedback page a little before jumping to next page
                        delay(if (ExerciseMode.EXAM == mode) 300L else 800L)
                        if (currentItemIndex >= 0) {
                            updateUIStateValue(getCurrentStateValue()?.copy(currentPageDisplayedIndex = currentItemIndex + 1))
                        }
                    }
                } else {
                    // On the last exam item, the user must confirm the end through
                    // displayShowEndExamConfirm.
                    if (ExerciseMode.EXAM == mode) {
                        displayShowEndExamConfirm.value = true
                    } else {
                        viewModelScope.launch {
                            delay(1000)
                            onFinishExerciseButtonClicked()
                        }
                    }
                }
            }
        }
        // Every answer flushes elapsed time into progression without forcing a sync.
        doUpdateExerciseProgressionWithElapsedTime(false, false)
        if (ExerciseMode.CHALLENGE == mode) {
            challengeViewModelDelegate.onChallengeQuestionAnswered(isCorrect)
        }

        // The next target is the first item page after this one. Ad pages are skipped, statements
        // count, and the result is null after the last page.
        val currentIndex = pages.indexOfFirst { it.pageId == fromPageId }
        if (currentIndex >= 0) {
            nextPageToAnswer = pages.subList(currentIndex + 1, pages.size).firstOrNull { it is ExerciseItemPageInfo } as? ExerciseItemPageInfo
        }
    }

    /**
     * Navigates only when the course category resolves. The linked post is optional, and the
     * session id is passed on.
     */
    fun onCourseButtonClicked(exerciseItemId: String) {
        val categoryId = exercise?.courseCategoryId
        val category = lbContentService.getCategoryById(categoryId)
        if (category != null) {
            val postId = exercise?.coursePostId
            var post: Post? = null
            if (postId != null) {
                post = lbContentService.getPost(postId)
            }
            postNavigationDestination(NavigableDestination.Course(category, post, exerciseItemId, appEventExerciseSessionId))
        }
    }

    /**
     * Moves the displayed index by one without a bounds check. A missing state is treated as index
     * 0.
     */
    fun onPreviousItemButtonClicked() {
        val currentItemIndex = getCurrentStateValue()?.currentPageDisplayedIndex ?: 0
        updateUIStateValue(getCurrentStateValue()?.copy(currentPageDisplayedIndex = currentItemIndex - 1))
    }

    fun onNextItemButtonClicked() {
        val currentItemIndex = getCurrentStateValue()?.currentPageDisplayedIndex ?: 0
        updateUIStateValue(getCurrentStateValue()?.copy(currentPageDisplayedIndex = currentItemIndex + 1))
    }

    /**
     * Saves the finished status with a sync before routing to results.
     */
    fun onFinishExerciseButtonClicked() {
        doUpdateExerciseProgressionWithElapsedTime(true, true)
        onExerciseFinished()
    }

    /**
     * Routes by mode. SPONSORINFO gets no destination. Every mode tracks the end event and closes
     * the screen.
     */
    private fun onExerciseFinished() {
        trackExerciseEnded()
        when {
            ExerciseMode.DIMENSIONS_TEST == mode -> {
                onDimensionTestExerciseFinished()
            }
            ExerciseMode.CHALLENGE == mode -> {
                challengeViewModelDelegate.onChallengeFinished()
            }
            ExerciseMode.SURVEY == mode -> {
                postNavigationDestination(
                    NavigableDestination.SurveyQuizFinished(
                        surveyCategory = parentCategory
                    )
                )
            }
            ExerciseMode.SPONSORINFO != mode -> {
                postNavigationDestination(
                    NavigableDestination.ExerciseResults(
                        exerciseId = exerciseId,
                        parentCategory = parentCategory,
                        forceExerciseMode = mode,
                        forParentTestMode = isInParentTestMode
                    )
                )
            }
        }
        finishCurrentScreen()
    }

    /**
     * Pausing an exam is handled as leaving. It saves and syncs the time and sends the left or
     * challenge event.
     */
    fun onPauseExamConfirmed() {
        onExerciseLeftByUser()
    }

    fun onValidateExamCanceled() {
        displayShowEndExamConfirm.value = null
    }

    /**
     * The timer is stopped first so no tick adds time after the final save.
     */
    fun onValidateExamConfirmed() {
        timer.stopTimer()
        doUpdateExerciseProgressionWithElapsedTime(true, true)
        onExerciseFinished()
    }

    private var exerciseMaxPointsComputed = 0f
    /**
     * Uses temporary progression when the mode requires it, otherwise the stored progression. If
     * neither exists, a new one is created. maxPoints is reassigned on each call: the exercise
     * value when its integer part is positive, else the computed sum. An exercise maxPoints of 0.5
     * truncates to 0 and falls back to the sum.
     */
    fun getExerciseProgression(): ExerciseMemberProgression {
        val progression = if (isExerciseWithTemporaryProgressions())
            progressionsService.temporaryExerciseProgression
        else
            progressionsService.getExerciseProgression(exerciseId ?: "", null)
        return (progression ?: progressionsService.createExerciseProgression(
                exercise,
                null,
                exercise?.fromLibraryBookId)).also {
                    it.maxPoints = if ((exercise?.maxPoints?.toInt() ?: 0) > 0) (exercise?.maxPoints?.toFloat() ?: 0f) else exerciseMaxPointsComputed
                }
    }

    fun isExerciseWithTemporaryProgressions(): Boolean {
        // Whether the progression is temporary depends on both mode and parent test mode.
        return progressionsService.isExerciseWithTemporaryProgression(mode, isInParentTestMode)
    }

    // Elapsed time in ms not yet saved on exercise progression
    private var quizElapsedTimeToAdd = 0f
    /**
     * Finishing clears the temporary retry mode. In quiz read-only debug mode nothing is saved.
     * Milliseconds are truncated to seconds and the counter resets, so 1500 ms adds 1 s and drops
     * 500 ms. Time is only added to progressions that are in progress or finished. A write happens
     * only when status or duration changed, and a finished status always syncs.
     */
    private fun doUpdateExerciseProgressionWithElapsedTime(exerciseFinished: Boolean, syncProgression: Boolean) {
        if (exerciseFinished) progressionsService.clearTemporaryRetryMode()
        if (!debugModeManager.isQuizReadOnlyModeEnabled() && (quizElapsedTimeToAdd > 0 || exerciseFinished)) {
            val quizElapsedTimeInSeconds = TimeUnit.MILLISECONDS.toSeconds(quizElapsedTimeToAdd.toLong())
            quizElapsedTimeToAdd = 0f
            val exerciseProgression = getExerciseProgression()
            val previousStatus = exerciseProgression.status
            val previousElapsedDurationInSeconds = exerciseProgression.elapsedDurationInSeconds
            if (ExerciseProgressionStatus.IN_PROGRESS == previousStatus ||
                ExerciseProgressionStatus.FINISHED == previousStatus) {
                if (exerciseProgression.elapsedDurationInSeconds != null) {
                    exerciseProgression.elapsedDurationInSeconds = exerciseProgression.elapsedDurationInSeconds?.plus(quizElapsedTimeInSeconds)
                } else {
                    exerciseProgression.elapsedDurationInSeconds = quizElapsedTimeInSeconds
                }
            }
            if (exerciseFinished) {
                exerciseProgression.status = ExerciseProgressionStatus.FINISHED
            }
            if (previousStatus != exerciseProgression.status || previousElapsedDurationInSeconds != exerciseProgression.elapsedDurationInSeconds) {
                if (isExerciseWithTemporaryProgressions()) {
                    progressionsService.updateTemporaryExerciseProgression(exerciseProgression)
                } else {
                    progressionsService.updateExerciseProgression(exerciseProgression, syncProgression || ExerciseProgressionStatus.FINISHED == exerciseProgression.status)
                }
            }
        }
    }

    /**
     * IN_PROGRESS counts as finished once the earned points reach the computed maximum. With a
     * maximum of 5 and 5 points earned, it returns true. A computed maximum of 0 never finishes
     * this way.
     */
    fun checkExerciseProgressionFinished(exerciseProgression: ExerciseMemberProgression): Boolean {
        return if (ExerciseProgressionStatus.FINISHED == exerciseProgression.status) {
            true
        } else if (ExerciseProgressionStatus.IN_PROGRESS == exerciseProgression.status) {
            exerciseMaxPointsComputed > 0 && exerciseProgression.itemsProgressionsMaxPointsSum >= exerciseMaxPointsComputed
        } else {
            false
        }
    }

    /**
     * Ads need ads enabled, a positive interval, no sponsor info id, and a mode other than
     * SPONSORINFO or SURVEY. They also need a discipline without a customer baseline, the main
     * library book displayed, and an exercise not locked.
     */
    fun isAdAvailableForQuiz(): Boolean {
        return if (!adsService.isAdsEnabled()
            || adInterstitialInterval <= 0
            || ExerciseMode.SPONSORINFO == mode
        ) {
            false
        } else if (!exerciseParams?.sponsorInfoId.isNullOrEmpty()) {
            false
        } else {
            if (ExerciseMode.SURVEY == mode) {
                false
            } else {
                if (disciplineCategory?.customerBaseline.isNullOrEmpty().not()) {
                    false
                } else {
                    if (!libraryService.isCurrentLibraryBookDisplayedMainContent() || exerciseLockStatus == ContentLockStatus.LOCKED) {
                        false
                    } else {
                        true
                    }
                }
            }
        }
    }

    /**
     * Put interval for ads in quiz
     */
    internal fun insertAdPageIfNeeded(pagesList: MutableList<PageInfo> = pages, lastItemAnsweredIndexInExercise: Int): Boolean {
        // The availability test runs first, so a zero interval never reaches the modulo.
        if (isAdAvailableForQuiz()
            && lastItemAnsweredIndexInExercise >= adInterstitialStartIndex
            && (lastItemAnsweredIndexInExercise-adInterstitialStartIndex) % adInterstitialInterval == 0) {
            pagesList.add(AdsPageInfo(UUID.randomUUID().toString(), null))
            return true
        } else {
            return false
        }
    }

    /**
     * Tracked through appEventsService directly, so this event is not muted by the read-only or
     * survey checks of doTrackAppEvent.
     */
    fun onAdClicked(ad: INomadAd) {
        appEventsService.trackAppEvent(appEventsService.createAdClickedAppEvent(ad, ad.adType))
        postNavigationDestination(NavigableDestination.AdClick(ad))
    }

    /**
     * A null ad is ignored.
     */
    fun onAdVisible(ad: INomadAd?) {
        ad?.let {
            appEventsService.trackAppEvent(appEventsService.createAdDisplayedAppEvent(it, it.adType))
        }
    }

    /**
     * Missing titles are sent as empty strings. The current item's id is passed as the item title,
     * and it is empty when the current page is not an item.
     */
    fun onReportErrorClicked() {
        val libraryBookTitle = libraryService.getLibraryTitleForCategory(parentCategory) ?: ""
        val chapterTitle = chapterCategory?.title ?: ""
        val disciplineTitle = disciplineCategory?.title ?: ""
        val exerciseTitle = exerciseTitle ?: ""
        val userInfo = UserProfileUtils.extractUserInfoForReportingContent(userSessionManager)
        val exerciseItemId = (getCurrentPageDisplayed() as? ExerciseItemPageInfo)?.item?.id ?: ""

        postNavigationDestination(
            NavigableDestination.ReportErrorEmail(
                exerciseItemTitle = exerciseItemId,
                exerciseTitle = exerciseTitle,
                chapterTitle = chapterTitle,
                disciplineTitle = disciplineTitle,
                libraryBookTitle = libraryBookTitle,
                userInfos = userInfo
            )
        )
    }

    //region App event tracking
    // reuses the session id of the last "exercise left" event of this exercise, if any
    private fun initAppEventSessionId() {
        // Reuses the session id of the last left event for this id, so a resumed run continues the
        // same session. Otherwise it takes a new UUID.
        val exerciseId = getExerciseIdForAppEvent()
        appEventExerciseSessionId = appEventsService.getLastExerciseLeftEventSessionId(exerciseId) ?: UUID.randomUUID().toString()
    }

    private fun getExerciseIdForAppEvent(): String? {
        // Random exercises have no id, so they are tracked under a fixed id. Other modes without
        // an id send null.
        return exerciseId ?: if (ExerciseMode.RANDOM == mode) "quizDuJour" else null
    }

    private fun trackExerciseStarted() {
        val exerciseId = getExerciseIdForAppEvent()
        // Counted over the unfiltered items, so a retry still reports the full exercise size.
        val exerciseItemsCount = originalExerciseItems.count { it.isExerciseItemWithProgression }
        doTrackAppEvent(
            appEventsService.createExerciseStartedAppEvent(
                exerciseId,
                appEventExerciseSessionId,
                parentCategory,
                disciplineCategory,
                exerciseItemsCount,
                retryMode,
                AdaptiveSessionNavigationHelper.getCurrentRecommendationViewedId(),
                customerBannerCategory?.category?.customerSponsorId,
                sponsorinfoId = exerciseParams?.sponsorInfoId,
                lockContentState = exerciseLockStatus?.let { ContentLockStatus.toAppEventValue(it) }
            )
        )
    }

    private fun trackExerciseLeft() {
        // Sends nothing when no item page is ahead, for example after the last answer.
        nextPageToAnswer?.let { exerciseItemPageNextAnswer ->
            val exerciseId = getExerciseIdForAppEvent()
            val exerciseItemsCount = originalExerciseItems.count { it.isExerciseItemWithProgression }
            val currentTimeMs = appEventTimeSpentInMs
            val exerciseItemId = exerciseItemPageNextAnswer.item.id
            // Statement pages have no index, so 0 is sent for them.
            val exerciseItemIndexInExercise = exerciseItemPageNextAnswer.indexInExercise ?: 0
            val correctAnswersCount = getExerciseProgression().itemsProgressionsCorrect.size
            doTrackAppEvent(
                appEventsService.createExerciseLeftEvent(
                    exerciseId,
                    parentCategory,
                    appEventExerciseSessionId,
                    exerciseItemId,
                    exerciseItemIndexInExercise,
                    correctAnswersCount,
                    exerciseItemsCount,
                    currentTimeMs,
                    exerciseParams?.sponsorInfoId,
                    customerBannerCategory?.category?.customerSponsorId,
                    AdaptiveSessionNavigationHelper.getCurrentRecommendationViewedId())
            )
        }
    }

    private fun trackExerciseEnded() {
        // Sent only once a non-blank session id exists. The id is set by initAppEventSessionId
        // when the items are loaded.
        appEventExerciseSessionId?.takeIf { it.isNotBlank() }?.let {
            val exerciseId = getExerciseIdForAppEvent()
            val exerciseItemsCount = originalExerciseItems.count { it.isExerciseItemWithProgression }
            val currentTimeMs = appEventTimeSpentInMs
            val correctAnswersCount = getExerciseProgression().itemsProgressionsCorrect.size
            doTrackAppEvent(
                appEventsService.createExerciseFinishedEvent(
                    exerciseId,
                    parentCategory,
                    it,
                    correctAnswersCount,
                    exerciseItemsCount,
                    currentTimeMs,
                    retryMode,
                    exerciseParams?.sponsorInfoId,
                    customerBannerCategory?.category?.customerSponsorId,
                    AdaptiveSessionNavigationHelper.getCurrentRecommendationViewedId(),
                )
            )
        }
    }

    /**
     * Only item pages are tracked, so intro and ad pages produce no viewed event.
     */
    private fun trackExerciseItemViewed() {
        (getCurrentPageDisplayed() as? ExerciseItemPageInfo)?.let { pageInfo ->
            val exerciseItemId = pageInfo.item.id
            val exerciseId = getExerciseIdForAppEvent()
            doTrackAppEvent(appEventsService.createExerciseItemViewedAppEvent(exerciseItemId, exerciseId, appEventExerciseSessionId, parentCategory, exerciseParams?.sponsorInfoId))
        }
    }

    /**
     * Called by the page delegates once an answer is evaluated.
     */
    internal fun trackExerciseItemAnswered(exerciseItemId: String, answeredChoicesIds: List<String>, isAnsweredCorrect: Boolean) {
        val exerciseId = getExerciseIdForAppEvent()
        doTrackAppEvent(appEventsService.createExerciseItemAnsweredAppEvent(exerciseItemId, exerciseId, appEventExerciseSessionId, parentCategory, answeredChoicesIds, isAnsweredCorrect, exerciseParams?.sponsorInfoId))
    }

    internal fun doTrackAppEvent(appEvent: AppEvent?) {
        // Events are dropped in quiz read-only debug mode and for surveys.
        if (!debugModeManager.isQuizReadOnlyModeEnabled() && ExerciseMode.SURVEY != mode) {
            appEventsService.trackAppEvent(appEvent)
        }
    }

    /**
     * Whether the screen can be tracked by the coaching module
     */
    fun isCoachingTrackable(): Boolean {
        // True with no parent category. Otherwise it is true only when
        // isInChildrenContentLibraryBook is false for that category.
        return parentCategory == null || !isInChildrenContentLibraryBook(parentCategory!!)
    }

    /**
     * Returning to the foreground counts as viewing the current item again.
     */
    fun onActivityBecameForeground() {
        trackExerciseItemViewed()
    }

    fun onActivityBecameBackground() {
        // Going to the background is treated as leaving. Time is saved with a sync, the timer
        // stops, and the left event is sent.
        onExerciseLeftByUser()
    }

    fun onBackOrCloseClicked(onCloseHandled: () -> Unit) {
        // In exam mode the back or close action is ignored, and onCloseHandled is not called.
        if (ExerciseMode.EXAM != mode) {
            onExerciseLeftByUser()
            onCloseHandled()
        }
    }

    /**
     * Challenge mode reports to its delegate instead of sending the left event.
     */
    private fun onExerciseLeftByUser() {
        doUpdateExerciseProgressionWithElapsedTime(false, true)
        timer.stopTimer()
        if (ExerciseMode.CHALLENGE == mode) {
            challengeViewModelDelegate.onChallengeLeft()
        } else {
            trackExerciseLeft()
        }
    }

    fun onScreenResumed() {
        // Resumes counting, which later ticks add to the elapsed time.
        timer.startTimer()
    }

    fun onScreenPaused() {
        timer.pauseTimer()
    }

    fun onScreenDestroyed() {
        // Removes this model as timer listener, drops the temporary retry mode and releases the
        // quiz ads.
        timer.stopTimerAndRemoveListener()
        progressionsService.clearTemporaryRetryMode()
        adsService.releaseQuizAds()
    }
    //endregion

    //region TimeSpentTimerListener
    override fun onTimeSpentTimerTick(totalTimeInMs: Float, intervalInMs: Long) {
        // The interval is added to the unsaved time. The timer shows whole seconds, moving down or
        // up by the interval: with 1000 ms ticks, a countdown of 480 becomes 479, and a count-up
        // of 120 becomes 121.
        appEventTimeSpentInMs = totalTimeInMs
        quizElapsedTimeToAdd = quizElapsedTimeToAdd + intervalInMs.toFloat()
        timerState.value?.let {
            timerState.value = (if (durationMaxInSeconds > 0) it - (intervalInMs / 1000f) else it + (intervalInMs / 1000f)).toInt()
        }
    }

    override fun onTimeSpentTimerPaused(timeInMs: Float) {
        appEventTimeSpentInMs = timeInMs
    }

    override fun onTimeSpentTimerStopped(timeInMs: Float) {
        appEventTimeSpentInMs = timeInMs
    }

    fun onKeepGoingAfterMaxDurationElapsed() {
        // Switches to counting up from the full duration. With a maximum of 600, the timer shows
        // 600 and then rises. The zero tick that follows adds nothing.
        _timerState.value = durationMaxInSeconds.toInt()
        durationMaxInSeconds = 0
        onTimeSpentTimerTick(0f, 0)
    }

    fun onStopAfterMaxDurationElapsed() {
        // Runs out the clock and finishes the exam as if the user had confirmed.
        _timerState.value = 0
        onValidateExamConfirmed()
    }


    //endregion

    //region Locked content
    private fun getContentLockStatus(): ContentLockStatus {
        // Random quizzes are checked against the parent category when present, otherwise against
        // the current library book. The inner return leaves the function directly.
        return if (ExerciseMode.RANDOM == mode) {
            parentCategory?.let {
                return contentLockedManager.getRandomQuizLockStatus(it)
            } ?: contentLockedManager.getRandomQuizLockStatus(libraryService.getCurrentLibraryBookDisplayed())
        } else {
            val exerciseParentCategory = parentCategory
            // Without both a chapter and a parent, the exercise counts as always free and
            // exerciseLockStatus is left unset.
            if (chapterCategory == null || exerciseParentCategory == null) {
                ContentLockStatus.UNLOCKED_ALWAYS_FREE
            } else {
                exerciseLockStatus = contentLockedManager.getExerciseLockedStatus(exerciseParentCategory, chapterCategory!!)
                exerciseLockStatus!!
            }
        }
    }
    //endregion

    //region dimension test results management
    private fun onDimensionTestExerciseFinished() {
        // Video recorder tests show the discipline's VIDEO_RECORDER_RESULT subcategory. Other
        // tests look up the parent discipline and show its RESULTS subcategory. Either result may
        // be null.
        if (ContentType.VIDEO_RECORDER == parentCategory?.contentType) {
            val resultsCategory = lbContentService.getCategorySubcategories(disciplineCategory)
                .firstOrNull { it.contentType == ContentType.VIDEO_RECORDER_RESULT }
            postNavigationDestination(NavigableDestination.DimensionTestCategoryResults(parentCategory, resultsCategory))
        } else {
            val disciplineCategory = lbContentService.getParentDiscipline(parentCategory)
            val dimensionTestCategory = lbContentService.getCategorySubcategories(disciplineCategory)
                .firstOrNull { it.contentType == ContentType.RESULTS }
            postNavigationDestination(NavigableDestination.DimensionTestCategoryResults(parentCategory, dimensionTestCategory))
        }
    }
    //endregion

    //region customer banner
    private fun getCustomerBannerCategory(): CategoryWithIcon? {
        // Returns the nearest sponsor-bearing ancestor with its icon, but only when that ancestor
        // has a non-empty customer baseline.
        val categoryWithSponsor = ContentUtils.getClosestCategoryParentWithCustomerSponsorData(parentCategory, lbContentService)
        return if (categoryWithSponsor?.customerBaseline.isNullOrEmpty().not())
            lbContentService.getCategoryWithIcon(categoryWithSponsor!!.id())
        else null
    }

    fun onCustomerBannerClicked(customerCategory: CategoryWithIcon?) {
        // A null category does nothing. Otherwise it navigates, then tracks the click through the
        // muted path.
        customerCategory?.let {
            postNavigationDestination(NavigableDestination.CustomerBanner(customerCategory = it.category))
            doTrackAppEvent(appEventsService.createCustomerBannerClicked(it.category))
        }
    }
    //endregion

    fun checkMustSignupBeforeContinuingExercise(): Boolean {
        // Delegates entirely to FlavorUtils with fixed arguments.
        return FlavorUtils.checkMustSignupBeforeContinuingQuiz(0, null, sharedPreferencesUtils)
    }

    //region DEBUG
    fun isDebugMenuAllowed(): Boolean {
        return debugModeManager.isDebugModeAllowed()
    }

    fun onDebugFinishWithAllCorrectClicked() {
        // The debug fills mark the shown items, then finish normally, so the results screen
        // reflects the filled answers.
        debugFillExerciseItemsAllCorrect(exerciseItems, getExerciseProgression(), progressionsService, isExerciseWithTemporaryProgressions())
        onFinishExerciseButtonClicked()
    }

    fun onDebugFinishWithAllIncorrectClicked() {
        debugFillExerciseItemsAllInCorrect(exerciseItems, getExerciseProgression(), progressionsService, isExerciseWithTemporaryProgressions())
        onFinishExerciseButtonClicked()
    }

    fun onDebugFinishWithRandomCorrectClicked() {
        debugFillExerciseItemsRandom(exerciseItems, getExerciseProgression(), progressionsService, isExerciseWithTemporaryProgressions())
        onFinishExerciseButtonClicked()
    }

    internal fun isReportErrorEnabled(): Boolean {
        // Fixed at construction by whether the configuration has a non-blank support email.
        return isSupportEmailAvailable
    }
    //endregion
}
