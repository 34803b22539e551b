package com.jaldevan.balthazar.android.ui.main.coaching

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.gamification.service.IRankingService
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.main.coaching.details.CoachingDetailsPerLibraryBookViewModel
import com.jaldevan.balthazar.android.ui.main.coaching.goal.CoachingGoalViewModel
import com.jaldevan.balthazar.android.ui.main.coaching.indicators.CoachingIndicatorsComposeViewModel
import com.jaldevan.balthazar.android.ui.main.coaching.results.CoachingResultsViewModel

/**
 * Builds the view models of the coaching screens (goal, indicators, results, details per book).
 */
class CoachingViewModelsFactory : BaseViewModelFactory() {

    /**
     * Null when the ranking feature is not available; the indicators then go without it.
     */
    private val rankingService: IRankingService? by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.RANKING) as IRankingService?
    }

    private val progressionsV2Service: ProgressionsV2Service by lazy {
        ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_V2) as ProgressionsV2Service
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val model = when (modelClass) {
            CoachingGoalViewModel::class.java -> CoachingGoalViewModel(
                analyticsService,
                profilingService,
                coachingStatsService
            )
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
        }
        return model as T
    }
}
