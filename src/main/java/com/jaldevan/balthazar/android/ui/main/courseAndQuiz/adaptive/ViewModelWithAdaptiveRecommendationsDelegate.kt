/*
 * Implements the recommendation contract for a screen model. loadAdaptiveRecommendations computes
 * a result off the main thread, stores per-session ids and context, and publishes the result. The
 * click and tab handlers then read that stored state to build their tracking events. Services are
 * looked up lazily through ServiceProvider. A click made before any load reports null session ids.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.adaptive

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jaldevan.balthazar.android.adaptive.model.AdaptiveIRTLevelGroup
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveRecommendationsOrigin
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveResult
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestCategoryRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestChallengeRecommended
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.AdaptiveSessionNavigationHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID

/**
 * Loads the adaptive recommendations of a chapter and tracks what the member does with them: one
 * adaptive session per loaded result, with its recommendationViewed, recommendationClicked and
 * challengeRecommendationClicked events. Without the adaptive feature, or when the member has no
 * adaptive, no result is published.
 */
class ViewModelWithAdaptiveRecommendationsDelegate : ViewModelWithAdaptiveRecommendations {

    // Resolved on first use, so building the delegate with its screen model needs no service yet.
    private val adaptiveService: IAdaptiveService? by lazy {
        // Null when the adaptive feature is absent; the load, click and tab paths check it before
        // using the service.
        ServiceProvider.getOptionalFeatureService(FeatureOptional.ADAPTIVE) as IAdaptiveService?
    }
    private val contentDatasource: ILibraryBookContentDatasource by lazy {
        ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
    }
    private val appEventsService: AppEventsService by lazy {
        ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService
    }
    private val libraryService: LibraryService by lazy {
        ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService
    }

    private val _adaptiveResultState = MutableLiveData<AdaptiveResult?>()
    override val adaptiveResultState: LiveData<AdaptiveResult?>
        get() = _adaptiveResultState

    /**
     * Set only when a load yields a result. A later load with no result keeps the previous ids.
     */
    private var sessionAdaptiveId: String? = null
    private var recommendationViewedId: String? = null
    private var disciplineCategory: Category? = null
    private var levelGroupSelected: AdaptiveIRTLevelGroup? = null
    /**
     * Reset at each load and set to true after the first click or a switch to another tab. It is
     * reported with each recommendation click, so the first click of a session sends false.
     */
    private var hasClickedOrAnotherIRTLevelTab = false

    override suspend fun loadAdaptiveRecommendations(
        disciplineCategory: Category?,
        chapterCategory: Category,
        origin: AdaptiveRecommendationsOrigin
    ) {
        val service = adaptiveService
        if (service == null) {
            // An absent feature still publishes null, so observers receive a value.
            _adaptiveResultState.postValue(null)
            return
        }
        // The availability check and the computation both run on the IO dispatcher. The rest of
        // the method resumes on the caller's context.
        val result = withContext(Dispatchers.IO) {
            if (service.isAdaptiveRecommendationAvailableForChapter(chapterCategory, false, origin)) {
                service.getAdaptiveResultForChapter(
                    chapterCategory = chapterCategory,
                    insideChapterPath = false,
                    debugSyncMemberAdaptiveValuesEnabled = false,
                    isNotFullAdaptiveDisplay = true,
                    origin = origin
                )
            } else {
                null
            }
        }
        // The context is stored before publishing, so clicks on the new result see its discipline
        // and level group.
        this.disciplineCategory = disciplineCategory
        levelGroupSelected = result?.levelGroup
        hasClickedOrAnotherIRTLevelTab = false
        if (result != null) {
            // A fresh session id and viewed id for each result tie the viewed event to the later
            // click events and to AdaptiveSessionNavigationHelper.
            val sessionId = UUID.randomUUID().toString()
            val viewedId = UUID.randomUUID().toString()
            sessionAdaptiveId = sessionId
            recommendationViewedId = viewedId
            appEventsService.trackAppEvent(
                service.createAdaptiveRecommendationViewedEvent(
                    sessionId, disciplineCategory, chapterCategory, result, viewedId, levelGroupSelected
                )
            )
        }
        // postValue hands the value to the main thread, so reading value right after this may
        // still return the old result.
        _adaptiveResultState.postValue(result)
    }

    override fun getRecommendedCategory(recommendation: BestCategoryRecommended): Category? {
        return contentDatasource.getCategoryById(recommendation.adaptiveCateogry.categoryId)
    }

    override fun onAdaptiveRecommendationClicked(
        recommendation: BestCategoryRecommended,
        levelGroupSelected: AdaptiveIRTLevelGroup?,
        onDestinationFound: (NavigableDestination) -> Unit
    ) {
        // Without the feature a click does nothing: no event and no navigation.
        val service = adaptiveService ?: return
        val result = _adaptiveResultState.value
        // Reports the member's own group from the result and the shown group, which is the
        // argument or else the last group stored by a load or tab selection. It also reports
        // whether this session already had a click or tab change.
        appEventsService.trackAppEvent(
            service.createAdaptiveRecommendationClicked(
                sessionAdaptiveId, disciplineCategory, recommendation, recommendation.type,
                result?.levelGroup, levelGroupSelected ?: this.levelGroupSelected, hasClickedOrAnotherIRTLevelTab
            )
        )
        // Set after the event is built, so the event carries the value from before this click.
        hasClickedOrAnotherIRTLevelTab = true
        service.onRecommendationClicked(recommendation)
        AdaptiveSessionNavigationHelper.onRecommendationOpened(recommendationViewedId)
        // A new category navigation delegate resolves the destination. When it yields none,
        // onDestinationFound is not called.
        ViewModelWithCategoryNavigationDelegate().getNavigableDestinationForCategory(getRecommendedCategory(recommendation)) { destination ->
            destination?.let(onDestinationFound)
        }
    }

    override fun onAdaptiveChallengeClicked(challenge: BestChallengeRecommended, onDestinationFound: (NavigableDestination) -> Unit) {
        adaptiveService?.let { service ->
            appEventsService.trackAppEvent(
                service.createChallengeRecommendationClicked(
                    sessionAdaptiveId, disciplineCategory, challenge, libraryService.getMainContentLibraryBookId()
                )
            )
        }
        // Unlike a recommendation click, a challenge still opens without the adaptive feature;
        // only its event is skipped.
        hasClickedOrAnotherIRTLevelTab = true
        AdaptiveSessionNavigationHelper.onRecommendationOpened(recommendationViewedId)
        onDestinationFound(NavigableDestination.ChallengeExercise(challenge.challengeId))
    }

    /**
     * Reselecting the current group does nothing. Otherwise the service is told of the switch, but
     * only when a result is loaded.
     */
    override fun onAdaptiveLevelGroupSelected(levelGroup: AdaptiveIRTLevelGroup) {
        if (levelGroup == levelGroupSelected) {
            return
        }
        levelGroupSelected = levelGroup
        hasClickedOrAnotherIRTLevelTab = true
        _adaptiveResultState.value?.let { adaptiveService?.onAnotherIRTLevelSelectedByUser(it, levelGroup) }
    }
}
