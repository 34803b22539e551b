/*
 * Builds the results screen after a normal, random or challenge exercise and handles the actions
 * offered on it. loadData picks a loader by exercise mode. Each loader reads a progression from
 * ExerciseProgressionsService and content from the library datasource, stores the exercise,
 * category and score in fields, then posts one UIState to dataState. The click handlers, sharing,
 * correction data and parent-email helpers later read those same fields, so their results depend
 * on loadData having run first. When a next exercise exists, a coroutine counts down and then
 * opens it; pause and resume cancel and relaunch that coroutine.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CustomerSharingTexts
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItemQuiz
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemQuizProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseRetryMode
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.appEvents.createSendParentEmailOpenedAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createSendParentEmailSentAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createShareAppEvent
import com.jaldevan.balthazar.android.core.appEvents.getCompletedShareAppEvent
import com.jaldevan.balthazar.android.core.exercise.answers.ExerciseItemAnswerUtils
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.core.webview.BaseMustacheData
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ContentScreenViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseScreenParams
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The three category-navigation overrides forward to navigationDelegate. Screen changes go out
 * through postNavigationDestination and finishCurrentScreen, which come from the supertypes.
 */
class ExerciseResultsViewModel(
    private val lbContentService: ILibraryBookContentDatasource,
    private val progressionService: ExerciseProgressionsService,
    private val challengeService: IChallengeService?,
    private val appEventService: AppEventsService,
    private val nomadPlusService: INomadPlusManager,
    private val userSessionManager: UserSessionManager
) : BaseViewModel(),
    ContentScreenViewModel,
    ViewModelWithCategoryNavigation {

    /**
     * The screen shows one of two shapes. ExerciseResults is posted for normal-family and random
     * modes, and ChallengeResults for challenge mode.
     */
    sealed class UIState {
        /**
         * score carries scoreOver100 as read from the progression. timeInSeconds is non-null only
         * for timed exercises in the normal-family path and is always null for random results.
         */
        data class ExerciseResults(
            val title: String?,
            val score: Float,
            val timeInSeconds: Long?,
            val showNextButton: Boolean,
            val itemsCount: Int,
            val showDailyQuizButton: Boolean,
            val showParentNomadPlusCard: Boolean,
            val showSendToParentsButton: Boolean,
            val showSendToParentsPopinImmediately: Boolean,
            val showShareToFriendsButton: Boolean,
            val displayPageAsParent: Boolean,
            val exerciseParams: ExerciseScreenParams?,
            val exerciseProgression: ExerciseMemberProgression,
        ) : UIState()

        /**
         * correctAnswersCount is counted from the temporary exercise progression. badgeObtained
         * falls back to 0 when the member challenge progression has none.
         */
        data class ChallengeResults(
            val title: String?,
            val correctAnswersCount: Int,
            val badgeObtained: Int,
            val challengeIconMediaId: String?,
            val exerciseParams: ExerciseScreenParams?
        ) : UIState()
    }

    private val navigationDelegate = ViewModelWithCategoryNavigationDelegate()

    /**
     * Holds only the latest state. When a lookup fails, a loader returns without posting, so any
     * earlier value stays.
     */
    private var _dataState = MutableLiveData<UIState>()
    val dataState: MutableLiveData<UIState>
        get() = _dataState

    /**
     * Only doLoadExerciseResults assigns this, so in random and challenge flows it keeps whatever
     * value it already had. Sharing, retry and parent-email events read it.
     */
    private var parentCategory: Category? = null
    /**
     * Set only when the current exercise has a following sibling in its category;
     * onNextButtonClicked does nothing while it is null.
     */
    private var nextExerciseId : String? = null
    private var exercise: Exercise? = null
    private var challenge: Challenge? = null
    /**
     * The running countdown coroutine. Each launch overwrites it, and pause and onCleared cancel
     * it.
     */
    private var job: Job? = null

    private var _autoStartNextExerciseIsPaused = MutableStateFlow(false)
    private var _progressAutoStartNextExercise = MutableStateFlow(0f)
    val progressAutoStartNextExercise: StateFlow<Float> = _progressAutoStartNextExercise.asStateFlow()
    /**
     * The last countdown step reached, out of 1000. A resumed countdown restarts its loop from
     * here instead of from the beginning.
     */
    private var currentAutoStartNextExerciseStage = 1L
    private var exerciseParams: ExerciseScreenParams? = null
    private var exerciseProgression: ExerciseMemberProgression? = null
    /**
     * Stays 0 until a loader reads a progression. The parent-email button rule and the sharing
     * texts both use it.
     */
    private var scoreOver100 = 0f
    private var categoryInterdisciplineDailyQuiz: Category? = null
    private var customerSharingTexts: CustomerSharingTexts? = null

    private var disciplineCategory: Category? = null // never set

    override fun getNavigableDestinationForCategory(
        category: Category?,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) = navigationDelegate.getNavigableDestinationForCategory(category, onDestinationFound)

    override fun getNavigableDestinationForChapter(
        chapterCategory: Category?,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) = navigationDelegate.getNavigableDestinationForChapter(chapterCategory, onDestinationFound)

    override fun getNavigableDestinationForSinglePost(
        parentCategory: Category,
        post: Post,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) = navigationDelegate.getNavigableDestinationForSinglePost(parentCategory, post, onDestinationFound)

    fun onRetryButtonClicked() {
    }

    /**
     * Cancelling the countdown here stops it from calling onNextButtonClicked after the ViewModel
     * is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        job?.cancel()
    }

    fun loadData(params: ExerciseScreenParams?) {
        // A null params is ignored, so no state is posted and no fields change.
        if (params == null) {
            return
        }
        exerciseParams = params
        // A null mode is treated like NORMAL. Modes not listed fall through to the empty branch
        // and post nothing.
        when (params.mode) {
            null, ExerciseMode.NORMAL, ExerciseMode.EXAM, ExerciseMode.ADVENTURE, ExerciseMode.SPONSORINFO ->
                doLoadExerciseResults(params)
            ExerciseMode.RANDOM -> doLoadRandomExerciseResults(params)
            ExerciseMode.CHALLENGE -> doLoadChallengeExerciseResults(params)
            // Dimension tests, time attacks and surveys have their own results screens.
            else -> {}
        }
        // This runs after the loader, so in normal-family modes it sees the parentCategory just
        // loaded. The result feeds the placeholder replacement in completedSharingType.
        customerSharingTexts = ContentUtils.getClosestCategoryParentWithCustomerSponsorData(parentCategory,lbContentService)?.customerSharingTexts
    }

    private fun doLoadExerciseResults(params: ExerciseScreenParams) {
        // Without an exercise id, the method returns with no state posted.
        val exerciseId = params.exerciseId ?: return

        val mode = params.mode
        // For modes the service marks as temporary, its temporaryExerciseProgression is used
        // instead of looking up the stored progression by exercise id.
        val temporaryProgression = progressionService.isExerciseWithTemporaryProgression(mode ?: ExerciseMode.NORMAL, params.inParentTestMode)

        exerciseProgression = if (!temporaryProgression) {
                progressionService.getExerciseProgression(exerciseId, null)
            } else {
                progressionService.temporaryExerciseProgression
            }

        exerciseProgression?.let {
            var displayNextButton = false

            lbContentService.getExercise(exerciseId, preloadChildrenItems = true)?.let { exercise ->
                this.exercise = exercise
                // Fills a missing mode from the exercise itself, so later mode checks in
                // getChallengeStarsByQuestionId and onShareButtonClicked see a concrete value.
                exerciseParams = params.copy(mode = params.mode ?: exercise.mode)

                val category = lbContentService.getCategoryById(exercise.parentId)
                category?.let {
                    parentCategory = it
                    val exerciseIds: List<String> = lbContentService.getCategoryExercisesChildren(it).map { exercise->exercise.id }
                    if (exerciseIds.size > 1) {
                        val currentExerciseIndex = exerciseIds.indexOf(exerciseId)
                        // The next button appears only when the current exercise is found and is
                        // not the last. For ids [a, b, c] and current b, the index is 1, which is
                        // inside 0..<2, so nextExerciseId becomes c. For current c (index 2) or an
                        // unknown id (-1), no button appears.
                        if (currentExerciseIndex in 0..<exerciseIds.lastIndex) {
                            nextExerciseId = exerciseIds.getOrNull(currentExerciseIndex + 1)
                            displayNextButton = true
                        }
                    }
                }

                scoreOver100 = exerciseProgression?.scoreOver100 ?: scoreOver100

                val itemsCount = exercise.safeItemsCount
                var displayDailyQuizButton = false
                // The daily quiz button is offered only for single-item exercises, and only when
                // the parent's library book has an interdiscipline daily quiz category.
                if (itemsCount == 1) {
                    categoryInterdisciplineDailyQuiz = lbContentService.getFirstCategoryOfContentTypeForLibraryBook(ContentType.INTERDISCIPLINE_DAILY_QUIZ, parentCategory?.fromLibraryBookId)
                    displayDailyQuizButton = categoryInterdisciplineDailyQuiz != null
                }

                val elapsedTimeInSeconds = if (exercise.isTimed) exerciseProgression?.elapsedDurationInSeconds else null

                // Must follow the scoreOver100 assignment above, because the button rule reads the
                // score.
                val canDisplaySendParentsEmailButton = isSendParentsEmailButtonEnabled()
                val showSendToParentsPopinImmediately: Boolean = canDisplaySendParentsEmailButton && shouldDisplaySentParentEmailImmediately()

                _dataState.value = UIState.ExerciseResults(
                    title = exercise.title ?: "",
                    score = scoreOver100,
                    timeInSeconds = elapsedTimeInSeconds,
                    showNextButton = displayNextButton,
                    itemsCount = itemsCount,
                    showDailyQuizButton = displayDailyQuizButton,
                    showParentNomadPlusCard = params.inParentTestMode,
                    showSendToParentsButton = canDisplaySendParentsEmailButton,
                    showShareToFriendsButton = false,
                    showSendToParentsPopinImmediately = showSendToParentsPopinImmediately,
                    displayPageAsParent = userSessionManager.isParentAccessType,
                    exerciseParams = exerciseParams,
                    exerciseProgression = it
                )
                // The automatic move to the next exercise starts only when a next exercise exists.
                if (displayNextButton) {
                    autoStartNextExerciseWithDelay()
                }
            }
        }
    }

    private fun doLoadRandomExerciseResults(params: ExerciseScreenParams) {
        // Random results come only from the service's temporary progression. The title comes from
        // the parent category in the params, and the item count comes from the number of item
        // progressions.
        exerciseProgression = progressionService.temporaryExerciseProgression

        exerciseProgression?.let {
            scoreOver100 = it.scoreOver100

            val canDisplaySendParentsEmailButton = isSendParentsEmailButtonEnabled()
            val showSendToParentsPopinImmediately: Boolean = canDisplaySendParentsEmailButton && shouldDisplaySentParentEmailImmediately()

            _dataState.value = UIState.ExerciseResults(
                title = exerciseParams?.parentCategory?.title ?: "",
                score = scoreOver100,
                timeInSeconds = null,
                showNextButton = false,
                itemsCount = it.itemsProgressions.size,
                showDailyQuizButton = false,
                showParentNomadPlusCard = false,
                showSendToParentsButton = canDisplaySendParentsEmailButton,
                showShareToFriendsButton = false,
                showSendToParentsPopinImmediately = showSendToParentsPopinImmediately,
                displayPageAsParent = userSessionManager.isParentAccessType,
                exerciseParams = exerciseParams,
                exerciseProgression = it
            )
        }
    }

    private fun doLoadChallengeExerciseResults(params: ExerciseScreenParams) {
        // If there is no challenge service, the challenge is not found, or the member has no
        // progression, no state is posted.
        challengeService?.let { service ->
            service.getChallenge(params.challengeId)?.let { challenge ->
                this.challenge = challenge
                exerciseProgression = progressionService.temporaryExerciseProgression

                val progression = service.getMemberChallengeProgression(challenge.id)

                if (progression != null) {
                    // Only quiz item progressions with isAnswerCorrect true are counted; other
                    // item types are skipped.
                    _dataState.value = UIState.ChallengeResults(
                        title = challenge.title,
                        correctAnswersCount = exerciseProgression?.itemsProgressions?.count { it.value is ExerciseItemQuizProgression
                                && (it.value as ExerciseItemQuizProgression).isAnswerCorrect } ?: 0,
                        badgeObtained = progression.badgeObtained ?: 0,
                        challengeIconMediaId = challenge.iconId,
                        exerciseParams = params
                    )
                }
            }
        }
    }

    fun getProgressionDataForSendParentEmail(): ExerciseMemberProgression? {
        return exerciseProgression
    }

    /**
     * Outside challenge mode this returns an empty map. Otherwise each question maps to the
     * numberStars of the challenge question with the same id, or 0 when there is no match.
     */
    private fun getChallengeStarsByQuestionId(questions: List<ExerciseItemQuiz>):Map<String, Int> {
        val challengeStarsByQuestionId = mutableMapOf<String, Int>()
        if(ExerciseMode.CHALLENGE != exerciseParams?.mode) {
            return challengeStarsByQuestionId
        }
        questions.forEach {
            val questionId = it.id()
            val challengeQuestionStars = challenge?.questions?.firstOrNull { challengeQuestion ->
                challengeQuestion.id == it.id
            }?.numberStars ?: 0
            challengeStarsByQuestionId[questionId] = challengeQuestionStars
        }
        return challengeStarsByQuestionId
    }

    fun onRetryButtonClickedForSingleQuestion() {
        // The retry mode is set on the shared service before the destination is posted, so it is
        // in place when the exercise destination is handled.
        progressionService.temporaryRetryMode = ExerciseRetryMode.NORMAL
        finishCurrentScreen()
        postNavigationDestination(NavigableDestination.Exercise(
            exerciseId = exercise?.id,
            parentCategory = parentCategory
        ))
    }

    fun onNextButtonClicked() {
        // Called both by the button and by the countdown when it ends. It uses the parent category
        // from the params rather than the loaded parentCategory.
        if (nextExerciseId != null) {
            finishCurrentScreen()
            postNavigationDestination(NavigableDestination.Exercise(
                exerciseId = nextExerciseId,
                parentCategory = exerciseParams?.parentCategory,
                forParentTestMode = exerciseParams?.inParentTestMode == true
            ))
        }
    }

    /**
     * When the exercise was loaded, its items build the correction. Otherwise, as in random or
     * challenge modes, the quiz items are fetched by the ids found in the progression. When
     * neither path applies, the method returns null.
     */
    fun getCorrectionMustacheData(): BaseMustacheData? {
        exercise?.let { exercise ->
            return ExerciseItemAnswerUtils.buildExerciseAnswersMustacheData(exercise.items, exerciseProgression)
        } ?: run {
            exerciseProgression?.let {
                val questionsList = it.itemsProgressions.values.filterIsInstance<ExerciseItemQuizProgression>()
                if (questionsList.isNotEmpty()) {
                    val exerciseItems = lbContentService.getExerciseItems(
                        questionsList.map { it.id },
                        exerciseParams?.forLibraryBookId
                    )
                    val questions = exerciseItems.filterIsInstance<ExerciseItemQuiz>()
                    return ExerciseItemAnswerUtils.buildExerciseAnswersMustacheData(
                        exerciseItems,
                        exerciseProgression,
                        getChallengeStarsByQuestionId(questions)
                    )
                }
            }
        }
        return null
    }

    fun onRetryChallengeButtonClicked() {
        exerciseParams?.challengeId?.let { challengeId ->
            postNavigationDestination(NavigableDestination.ChallengeExercise(challengeId = challengeId))
        }
    }

    fun onDailyQuizButtonClicked() {
        categoryInterdisciplineDailyQuiz?.let {
            getNavigableDestinationForCategory(it) { destination ->
                destination?.let { postNavigationDestination(it) }
            }
        }
    }

    // Counts down 10 seconds in 10 ms steps, then opens the next exercise unless paused.
    private fun autoStartNextExerciseWithDelay() {
        // 10_000 / 10 gives 1000 steps. Each step waits 10 ms, for about 10 seconds in total, and
        // posts index / 1000 as progress: step 250 gives 0.25.
        job = viewModelScope.launch {
            val timerDelay = 10_000 / 10L
            // Starting from the saved step lets a resumed countdown continue. The saved step is
            // repeated once, because the loop includes its start.
            val lastLoop = currentAutoStartNextExerciseStage

            for (index in lastLoop..timerDelay) {
                delay(10)
                if (!_autoStartNextExerciseIsPaused.value) {
                    _progressAutoStartNextExercise.value = index.toFloat() / timerDelay
                    currentAutoStartNextExerciseStage = index
                }
            }

            // Navigation happens only if the countdown was not paused by the end.
            if (!_autoStartNextExerciseIsPaused.value) {
                onNextButtonClicked()
            }
        }
    }

    fun pauseAutoStartNextExercise() {
        _autoStartNextExerciseIsPaused.value = true
        // Cancelling stops the loop. The saved step stays, so resumeAutoStartNextExercise can
        // continue from it.
        job?.cancel()
    }

    fun resumeAutoStartNextExercise() {
        // Only a paused countdown is relaunched, so a second resume does not start a duplicate
        // coroutine.
        if (_autoStartNextExerciseIsPaused.value == true) {
            _autoStartNextExerciseIsPaused.value = false
            autoStartNextExerciseWithDelay()
        }
    }

    fun isUserWithNomadPlus(): Boolean {
        return nomadPlusService.isUserSubscribed()
    }

    private fun isSendParentsEmailButtonEnabled(): Boolean {
        // Requires the unique-app flavor and a student account. The score clause reduces to "score
        // at least 60, or no NomadPlus subscription": a score of 45 gives true for a
        // non-subscriber and false for a subscriber.
        return (FlavorUtils.isAppUnique()
                && userSessionManager.isStudentAccessType
                && (scoreOver100 >= 60f
                    || scoreOver100 < 60f && !isUserWithNomadPlus()))
    }

    private fun shouldDisplaySentParentEmailImmediately(): Boolean {
        // Once onSendParentEmailOpened sets this session flag, the popin is not forced again in
        // the same session.
        if (SharedSessionBundle.sendParentEmailFromExerciseResultsDisplayedInSession) {
            return false
        }

        // Only a Boolean true under "enabled" forces the popin; a missing key or any other type
        // gives false.
        return (getActionsPopupConfigForExerciseResults()?.get("enabled") as? Boolean) == true
    }

    fun onSendParentEmailOpened(isForced: Boolean) {
        // The flag is set before tracking, so later loads in this session skip the immediate
        // popin.
        SharedSessionBundle.sendParentEmailFromExerciseResultsDisplayedInSession = true
        appEventService.trackAppEvent(appEventService.createSendParentEmailOpenedAppEvent(
            exercise?.id,
            SharingType.RESULT_EXERCISE,
            parentCategory,
            disciplineCategory,
            isForced
        ))
    }

    fun getDefaultValueForSendParentEmail(): String? {
        return getActionsPopupConfigForExerciseResults()?.get("value") as? String
    }

    @Suppress("UNCHECKED_CAST")
    private fun getActionsPopupConfigForExerciseResults(): Map<Any, Any>? {
        // Reads the user's "actionPopups" profile field, then its nested "exerciseResults" entry.
        // Either level missing or not a map gives null.
        return (UserProfileUtils.getValueForField(userSessionManager.loggedUser, "actionPopups") as? Map<Any, Any>)?.let { config -> config["exerciseResults"] as? Map<Any, Any> }
    }

    fun onSendParentEmailValidated() {
        appEventService.trackAppEvent(appEventService.createSendParentEmailSentAppEvent(
            exercise?.id,
            SharingType.RESULT_EXERCISE,
            parentCategory,
            disciplineCategory
        ))
    }

    fun onShareButtonClicked() {
        val sharingType : SharingType
        // Parents always share with the parent type. Students in random mode get a per-discipline
        // or global type, depending on whether parentCategory is set, and every other mode uses
        // RESULT_EXERCISE.
        if (userSessionManager.isParentAccessType) {
            sharingType = SharingType.RESULT_EXERCISE_AS_PARENT
            sharingType.customSharingText = completedSharingType(sharingType, customerSharingTexts?.quizResultFriends)
        } else {
            sharingType = when(exerciseParams?.mode) {
                ExerciseMode.RANDOM -> if (parentCategory != null) SharingType.RESULT_EXERCISE_RANDOM_FOR_DISCIPLINE else SharingType.RESULT_EXERCISE_RANDOM_GLOABAL
                else -> SharingType.RESULT_EXERCISE
            }
            sharingType.customSharingText = completedSharingType(sharingType, customerSharingTexts?.quizResultFriends)
        }

        val event = appEventService.createShareAppEvent(exercise?.id, sharingType, parentCategory, disciplineCategory)
        val completedShareAppEvent = appEventService.getCompletedShareAppEvent(event)

        // Random shares pass the category id and only the score. Other shares pass the exercise
        // id, a title (falling back from exercise to category to empty), and the score.
        when (sharingType) {
            SharingType.RESULT_EXERCISE_RANDOM_FOR_DISCIPLINE,
            SharingType.RESULT_EXERCISE_RANDOM_GLOABAL -> {
                val contentId = parentCategory?.id
                val params = listOf(FlavorUtils.getDisplayScore(scoreOver100))
                postNavigationDestination(NavigableDestination.Sharing(sharingType, contentId, completedShareAppEvent, params))
            }
            else -> {
                val contentId = exercise?.id
                val params = listOf(exercise?.title ?: parentCategory?.title ?: "", FlavorUtils.getDisplayScore(scoreOver100))
                postNavigationDestination(NavigableDestination.Sharing(sharingType, contentId, completedShareAppEvent, params))
            }
        }

        // The event is tracked after the sharing destination is posted.
        appEventService.trackAppEvent(event)
    }

    private fun completedSharingType(sharingType: SharingType, matchingCustomerSharingText: String?): String? {
        // Returns null when there is no customer text. Otherwise it replaces each placeholder
        // ignoring case: chapter name from the category, quiz name from the exercise or category
        // title, and grade from the display score.
        return matchingCustomerSharingText?.replace("<chapterName>", parentCategory?.title ?: "", true)
            ?.replace("<quizName>", exercise?.title ?: parentCategory?.title ?: "", true)
            ?.replace("<quizGrade>", FlavorUtils.getDisplayScore(scoreOver100), true)
    }
}
