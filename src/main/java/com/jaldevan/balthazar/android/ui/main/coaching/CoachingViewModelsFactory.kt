/*
 * Builds the view models of the home tab and the coaching screens for the fragments that pass it
 * to viewModels. create matches the requested class and calls that view model's constructor with
 * the services it needs. Each service declared in this class is fetched from ServiceProvider on
 * first use and then kept, so the factory looks up only what the created view models ask for. The
 * other services it passes are not declared here. Optional features are nullable and may reach the
 * view models as null, while core ones are cast to non-null types.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.gamification.service.IRankingService
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.main.coaching.details.CoachingDetailsPerLibraryBookViewModel
import com.jaldevan.balthazar.android.ui.main.coaching.goal.CoachingGoalViewModel
import com.jaldevan.balthazar.android.ui.main.coaching.indicators.CoachingIndicatorsComposeViewModel
import com.jaldevan.balthazar.android.ui.main.coaching.results.CoachingResultsViewModel

/**
 * Builds the view models of the home tab and of the coaching screens (goal, indicators, results,
 * details per book).
 */
class CoachingViewModelsFactory : BaseViewModelFactory() {

    /**
     * Null when the ranking feature is not available; the indicators then go without it.
     */
    private val rankingService: IRankingService? by lazy {
        // Casting to a nullable type lets a null from the provider pass through. A service of
        // another type would still throw ClassCastException.
        ServiceProvider.getOptionalFeatureService(FeatureOptional.RANKING) as IRankingService?
    }

    private val progressionsV2Service: ProgressionsV2Service by lazy {
        // The cast is non-null, so a null or wrong-typed result from the provider makes the first
        // access throw. For this service that happens only when CoachingResultsViewModel is
        // created.
        ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_V2) as ProgressionsV2Service
    }

    /**
     * The optional features are null when the app does not have them; the home cards that need
     * them are then left out.
     */
    private val businessService: IBusinessService? by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS) as IBusinessService?
    }

    private val trophyService: ITrophyService? by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.TROPHIES) as ITrophyService?
    }

    private val challengeService: IChallengeService? by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.CHALLENGE) as IChallengeService?
    }

    /**
     * Only HomeViewModel uses it, so the ads service is looked up only when the home view model is
     * built.
     */
    private val adsService: AdsService by lazy {
        ServiceProvider.getCoreService(FeatureCore.ADS) as AdsService
    }

    /**
     * Needed for the unchecked `as T` at the end of the when: each branch builds a concrete view
     * model that the compiler cannot tie to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // The when compares Class objects by equality, so only the exact listed classes match. A
        // subclass or any other class goes to the exception.
        return when (modelClass) {
            // Three of its arguments (business, trophy and challenge) are optional services and
            // may be null here.
            HomeViewModel::class.java -> HomeViewModel(
                userSessionManager,
                libraryService,
                businessService,
                coachingStatsService,
                trophyService,
                challengeService,
                adsService,
                sharedPreferencesUtils,
                appConfigurationsService,
                appEventsService
            )
            CoachingGoalViewModel::class.java -> CoachingGoalViewModel(
                analyticsService,
                profilingService,
                coachingStatsService
            )
            // rankingService may be null here, and its lazy lookup runs on this first use.
            CoachingIndicatorsComposeViewModel::class.java -> CoachingIndicatorsComposeViewModel(
                libraryService,
                coachingStatsService,
                rankingService,
                appEventsService,
                userSessionManager,
                analyticsService
            )
            CoachingResultsViewModel::class.java -> CoachingResultsViewModel(
                exerciseProgressionsService,
                libraryBookContentDatasource,
                libraryService,
                appEventsService,
                progressionsV2Service
            )
            CoachingDetailsPerLibraryBookViewModel::class.java -> CoachingDetailsPerLibraryBookViewModel(
                coachingStatsService,
                libraryService
            )
            else -> throw IllegalArgumentException("Unknown view model class!")
        } as T
    }
}
