/*
 * Loads coaching indicators for a home screen and publishes each result to its own LiveData: total
 * study time, percent ready, ranking, average grade, and the For You and library button settings.
 * loadData must run first, because it stores isMainContentSchoolYear, which every loader reads to
 * choose between the main-content book and the book currently displayed. The loaders run one after
 * another inside a single coroutine in viewModelScope. Each wraps its service reads in
 * inBackground and then sets the LiveData value. The click handlers post navigation destinations,
 * and the ranking click also records analytics and an app event.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.indicators

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.appEvents.createSimplePageViewedEvent
import com.jaldevan.balthazar.android.gamification.service.IRankingService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.coaching.service.CoachingStatsService
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.launch

class CoachingIndicatorsComposeViewModel(
    private val libraryService: LibraryService,
    private val coachingStatsService: ICoachingStatsService,
    private val rankingService: IRankingService?,
    private val appEventsManager: AppEventsService,
    private val userSessionManager: UserSessionManager,
    private val analyticsManager : IAnalyticsManager,
) : BaseViewModel() {

    /**
     * Defaults to false until loadData sets it. The loaders and getLibraryBookName read this field
     * rather than a parameter.
     */
    private var isMainContentSchoolYear : Boolean = false

    private val _totalStudyTimeData = MutableLiveData<CoachingIndicatorUIState.TotalStudyTime>()
    private val _percentReadyData = MutableLiveData<CoachingIndicatorUIState.PercentReady>()
    private val _rankingData = MutableLiveData<CoachingIndicatorUIState.RankingData>()
    private val _averageGradeData = MutableLiveData<CoachingIndicatorUIState.AverageGrade>()
    private val _nomadPlusLibraryButtonData= MutableLiveData<DailyQuizAndLibraryButtonsUIState>()

    /**
     * Each call launches a new coroutine without cancelling an earlier one. The four indicator
     * loaders run in order and only for student access, while the button state is loaded in every
     * case.
     */
    fun loadData(isMainContentSchoolYear: Boolean) {
        // Stored before launch because the suspended loaders read the field, not the argument.
        this.isMainContentSchoolYear = isMainContentSchoolYear
        viewModelScope.launch {
            if (isCoachingIndicatorsEnabled()) {
                loadReadyStats()
                loadRanking()
                loadTotalStudyTime()
                loadAverageGrade()
            }
            loadDailyQuizAndNomadPlusLibraryButtons()
        }
    }

    fun isCoachingIndicatorsEnabled(): Boolean {
        return userSessionManager.isStudentAccessType
    }

    fun isLibraryAvailable(): Boolean {
        return userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.LIBRARY)
    }

    fun isGamingEnabled(): Boolean {
        return userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.GAMING)
    }

    /**
     * Splits the global minute total into whole hours and leftover minutes. For example, 135
     * minutes gives 2 hours and 15 minutes, and 45 minutes gives 0 hours and 45 minutes.
     */
    private suspend fun loadTotalStudyTime() {
        val stats = inBackground {
            coachingStatsService.getGlobalStatsAcrossLibraryBooks(null)
        }
        var totalStudyTimeHours = 0L
        var totalStudyTimeMinutes = stats.totalInMinutes
        // Below 60, including negative totals, the value stays entirely in minutes and hours stay
        // 0.
        if (totalStudyTimeMinutes >= 60) {
            totalStudyTimeHours = totalStudyTimeMinutes / 60
            totalStudyTimeMinutes -= (totalStudyTimeHours * 60)
        }
        _totalStudyTimeData.value = CoachingIndicatorUIState.TotalStudyTime(
            totalStudyTimeHours.toInt(),
            totalStudyTimeMinutes.toInt()
        )
    }

    /**
     * Reads the percent ready and the study time for the book picked by isMainContentSchoolYear.
     * It publishes them with the book name and the gaming flag.
     */
    private suspend fun loadReadyStats() {
        val globalPercentReady = inBackground {
            if (isMainContentSchoolYear) {
                coachingStatsService.getGlobalPercentReady(libraryService.getMainContentLibraryBookId(), false)
            } else {
                coachingStatsService.getGlobalPercentReady(libraryService.getCurrentLibraryBookDisplayed(), false)
            }
        }.toFloat()

        val totalStudyTimeMinutes = inBackground {
            if (isMainContentSchoolYear) {
                // The main-content branch passes toMinutes through unchanged, while the other
                // branch adds toLong, so both branches yield the value stored in the state.
                CoachingStatsService.toMinutes(coachingStatsService.getTotalStudyTimeMillisForMainContent())
            } else {
                CoachingStatsService.toMinutes(coachingStatsService.getTotalStudyTimeMillis(libraryService.getCurrentLibraryBookDisplayed())).toLong()
            }
        }
        val libraryBookName = getLibraryBookName()
        _percentReadyData.value =
            CoachingIndicatorUIState.PercentReady(
                globalPercentReady,
                totalStudyTimeMinutes,
                libraryBookName,
                isMainContentSchoolYear,
                isGamingEnabled()
            )
    }

    /**
     * When gaming is enabled it returns before touching the ranking LiveData, so that LiveData
     * keeps whatever value it already had.
     */
    private suspend fun loadRanking() {
        //Ranking is shown here only when gaming is disabled
        if (isGamingEnabled() ) return
        // A null rankingService makes rankingData null, which leaves rank null and skips
        // publishing.
        val rankingData = inBackground { rankingService?.getRankingData() }
        val schoolName = rankingData?.shortSchoolInstitutName.orEmpty()
        val rank: Int? = rankingData?.rank
        val anonymousRanking: String? = rankingData?.rankDisplay
        // Publishes only when both rank and school name are present. Otherwise the previous value
        // stays in place, or the LiveData stays unset.
        if (rank != null && schoolName.isNotEmpty()) {
            _rankingData.value = CoachingIndicatorUIState.RankingData(rank, anonymousRanking, schoolName)
        }
    }

    /**
     * Averages the per-discipline finished-exercise scores into one grade. It also builds a score
     * map keyed by category.
     */
    private suspend fun loadAverageGrade() {
        val averageGradeByDiscipline = inBackground {
            val libraryBookToLoad = if (isMainContentSchoolYear) {
                libraryService.getMainContentLibraryBookId()
            } else {
                libraryService.getCurrentLibraryBookDisplayed()
            }
            coachingStatsService.getAverageGradeByDiscipline(libraryBookToLoad, false)
        }
        val gradesByDiscipline = averageGradeByDiscipline.values.map { it.averageScoreExerciseFinished }
        // An unweighted mean, so grades of 12 and 16 give 14.0. For an empty map, Kotlin's average
        // returns NaN.
        val finalAverageGrade = gradesByDiscipline.average()
        val averageGradeByCategory =
            averageGradeByDiscipline.values.mapNotNull { progression -> progression.category?.let { it to progression.averageScoreExerciseFinished } }.toMap()
        val libraryBookName = getLibraryBookName()

        val averageGradeData = CoachingIndicatorUIState.AverageGrade(
            finalAverageGrade.toFloat(),
            averageGradeByCategory,
            libraryBookName,
            isMainContentSchoolYear
        )

        // Grade simulator details are attached only for the main-content school year, and only
        // when the form id is non-null and non-empty. The button label is copied as it is.
        if (isMainContentSchoolYear){
            //Load Grade Simulator buttons
            val mainContentLibraryBook = libraryService.getMainContentLibraryBook()
            if (mainContentLibraryBook?.gradeSimulatorFormId != null && mainContentLibraryBook.gradeSimulatorFormId.isNotEmpty())
                _averageGradeData.value = averageGradeData.copy(
                    gradeSimulatorId = mainContentLibraryBook.gradeSimulatorFormId,
                    gradeSimulatorButtonLabel = mainContentLibraryBook.gradeSimulatorFormButtonLabel
                )
            else _averageGradeData.value = averageGradeData
        }else{
            _averageGradeData.value = averageGradeData
        }
    }

    private suspend fun loadDailyQuizAndNomadPlusLibraryButtons(){
        val nomadPlusLibraryButtonConfig = inBackground {
            // The root box is read without its children. If it or its button config is null, the
            // title, message and media fields are null.
            libraryService.getLibraryRootBox(preloadChildren = false)?.homeNomadPlusLibraryButton
        }

        // Visibility of the For You button comes only from the FOR_YOU feature flag, independent
        // of the root box lookup.
        val isForYouButtonVisible = (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.FOR_YOU))
        _nomadPlusLibraryButtonData.value = DailyQuizAndLibraryButtonsUIState(
            isForYouButtonVisible,
            nomadPlusLibraryButtonConfig?.title,
            nomadPlusLibraryButtonConfig?.message,
            nomadPlusLibraryButtonConfig?.mediaId
        )
    }
    /**
     * Picks the name source with the same flag the loaders use, so each published name matches the
     * book whose stats were read.
     */
    private fun getLibraryBookName(): String? {
        return if (isMainContentSchoolYear) {
            libraryService.getMainContentLibraryBookName()
        } else {
            libraryService.getCurrentContentLibraryBookName()
        }
    }

    /**
     * Events
     */
    fun onRankingButtonClicked() {
        // Records the analytics action and a page-viewed app event named "ranking" before
        // navigating.
        AnalyticsUtils.trackSimpleAction(analyticsManager, AnalyticsAction.HOME_VIEW_RANKING)
        appEventsManager.trackAppEvent(appEventsManager.createSimplePageViewedEvent("ranking", null))
        postNavigationDestination(NavigableDestination.Ranking())
    }

    /**
     * Navigates without any tracking, unlike the ranking click.
     */
    fun onStatsButtonClicked() {
        postNavigationDestination(NavigableDestination.Results())
    }

    fun onGradeSimulatorButtonClicked() {
        postNavigationDestination(NavigableDestination.GradeSimulator(null))
    }
    fun onForYouButtonClicked(){
        postNavigationDestination(NavigableDestination.ForYou)
    }
    fun onNomadPlusButtonClicked(){
        postNavigationDestination(NavigableDestination.Library)
    }

    /**
     * Returns the mutable LiveData itself, so an observer can also write to it.
     */
    fun getTotalStudyTimeData(): MutableLiveData<CoachingIndicatorUIState.TotalStudyTime> {
        return _totalStudyTimeData
    }

    fun getPercentReadyData(): MutableLiveData<CoachingIndicatorUIState.PercentReady> {
        return _percentReadyData
    }

    fun getRankingData(): MutableLiveData<CoachingIndicatorUIState.RankingData> {
        return _rankingData
    }

    fun getAverageGradeData(): MutableLiveData<CoachingIndicatorUIState.AverageGrade> {
        return _averageGradeData
    }

    fun getNomadPlusLibraryButtonData(): MutableLiveData<DailyQuizAndLibraryButtonsUIState> {
        return _nomadPlusLibraryButtonData
    }
}
