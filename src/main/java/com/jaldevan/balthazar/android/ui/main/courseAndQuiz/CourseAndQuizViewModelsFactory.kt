/*
 * Builds the view models for the course and quiz screens by matching the requested class against a
 * fixed set and calling each constructor with its own mix of dependencies. Most dependencies, such
 * as libraryBookContentDatasource and userSessionManager, are not declared here and come through
 * BaseViewModelFactory. Five services are declared here and fetched lazily from ServiceProvider,
 * so a lookup runs only when a branch first reads that service. The optional Context feeds the
 * helpers that need it, and one branch requires it.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.memberData.favorites.service.IFavoriteService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.core.tts.TextToSpeechHelper
import com.jaldevan.balthazar.android.ui.core.utils.MediaPlayerManager
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ChapterV2ViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.PostContentViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.video.PostVideoOnDemandViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.customer.CustomerCGUViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.ExerciseResultsViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.retry.ExerciseRetryOptionsViewModel

/**
 * The context defaults to null, so the factory can be built without one. A factory without a
 * context can still build most models, but asking it for ExerciseViewModel throws a
 * NullPointerException.
 */
class CourseAndQuizViewModelsFactory(
    private val context: Context? = null,
) : BaseViewModelFactory() {

    /**
     * Resolved on first access, then reused for every later model this factory builds. If the
     * provider returns another type, the cast throws ClassCastException at that point.
     */
    private val adsService: AdsService by lazy {
        ServiceProvider.getCoreService(FeatureCore.ADS) as AdsService
    }
    /**
     * Because the cast is to a nullable type, a missing optional feature yields null rather than
     * an exception. That null is passed straight to the models that take this service.
     */
    private val businessService: IBusinessService? by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS) as IBusinessService?
    }
    /**
     * Only PostVideoOnDemandViewModel uses this shared instance. The other branches that need
     * content locking build a new ContentLockedManager from the context.
     */
    private val contentLockedManager: ContentLockedManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.CONTENT_LOCKED) as ContentLockedManager
    }
    private val favoritesService: IFavoriteService by lazy {
        ServiceProvider.getCoreService(FeatureCore.FAVORITES) as IFavoriteService
    }
    /**
     * Optional like businessService, so it may be null. ExerciseViewModel and
     * ExerciseResultsViewModel both receive it as it stands.
     */
    private val challengeService: IChallengeService? by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.CHALLENGE) as IChallengeService?
    }

    /**
     * Branches compare classes for exact equality, so a subclass of a listed model does not match.
     * Any class not listed falls to the IllegalArgumentException. The unchecked cast to T at the
     * end holds because each branch builds exactly the class it tested.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return when {
            modelClass == DisciplineListViewModel::class.java -> {
                DisciplineListViewModel(
                    libraryBookContentDatasource = libraryBookContentDatasource,
                    exerciseProgressionsService = exerciseProgressionsService,
                    businessService = businessService,
                    libraryService = libraryService,
                    nomadPlusService = nomadPlusService,
                    userSessionManager = userSessionManager,
                    analyticsManager = analyticsService,
                    appEventsService = appEventsService,
                    adsService = adsService,
                    sharedPreferencesUtils = sharedPreferencesUtils,
                    appConfigurationsService = appConfigurationsService
                )
            }

            // Each ChapterV2ViewModel gets its own ContentLockedManager built from the context,
            // even when that context is null.
            modelClass == ChapterV2ViewModel::class.java -> {
                ChapterV2ViewModel(
                    lbContentService = libraryBookContentDatasource,
                    progressionsService = exerciseProgressionsService,
                    contentLockedManager = ContentLockedManager(context),
                    appEventsService = appEventsService,
                    favoritesService = favoritesService
                )
            }

            // The context!! in debugModeManager is the precondition for this branch: with no
            // context it throws before the model exists. Since context is a val, the later
            // getInstance(context) call sees it as non-null.
            modelClass == ExerciseViewModel::class.java -> {
                ExerciseViewModel(
                    lbContentService = libraryBookContentDatasource,
                    progressionsService = exerciseProgressionsService,
                    adsService = adsService,
                    appConfigurationService = appConfigurationsService,
                    appEventsService = appEventsService,
                    libraryService = libraryService,
                    userSessionManager = userSessionManager,
                    contentLockedManager = ContentLockedManager(context),
                    debugModeManager = DebugModeManager.getInstance(context!!),
                    challengeService = challengeService,
                    mediaPlayerManager = MediaPlayerManager.getInstance(context),
                    sharedPreferencesUtils = sharedPreferencesUtils,
                )
            }

            // Needs no context, so this model can be built by a factory created without one.
            modelClass == ExerciseResultsViewModel::class.java -> {
                ExerciseResultsViewModel(
                    lbContentService = libraryBookContentDatasource,
                    progressionService = exerciseProgressionsService,
                    challengeService = challengeService,
                    appEventService = appEventsService,
                    nomadPlusService = nomadPlusService,
                    userSessionManager = userSessionManager
                )
            }

            modelClass == ExerciseRetryOptionsViewModel::class.java -> {
                ExerciseRetryOptionsViewModel(
                    contentDatasource = libraryBookContentDatasource,
                    progressionsService = exerciseProgressionsService,
                    contentLockedManager = ContentLockedManager(context),
                    libraryService = libraryService,
                    nomadPlusService = nomadPlusService
                )
            }

            // Text-to-speech is offered only when a context exists. Otherwise the model receives
            // null for its helper.
            modelClass == PostContentViewModel::class.java -> {
                PostContentViewModel(
                    lbContentService = libraryBookContentDatasource,
                    appEventsService = appEventsService,
                    ttsHelper = if (context != null) TextToSpeechHelper.getInstance(context) else null

                )
            }

            // Receives the lazily fetched contentLockedManager shared by this factory instead of a
            // new instance.
            modelClass == PostVideoOnDemandViewModel::class.java -> {
                PostVideoOnDemandViewModel(
                    contentDatasource = libraryBookContentDatasource,
                    contentLockedManager = contentLockedManager,
                    libraryService = libraryService
                )
            }

            // The inherited profilingService is passed under the parameter name profileService.
            modelClass == CustomerCGUViewModel::class.java -> {
                CustomerCGUViewModel(
                    contentDatasource = libraryBookContentDatasource,
                    businessService = businessService,
                    userSessionManager = userSessionManager,
                    profileService = profilingService
                )
            }

            else -> throw java.lang.IllegalArgumentException("Unknown view model class!")
        } as T
    }

}
