/*
 * Builds the screen state and handles its clicks. loadData runs on viewModelScope: it reads the
 * gaming flag, streak and level from the session, loads the weekly global stats in the background
 * and the logged-in user, then replaces the whole LiveData value with one ForYouUIState. Tab
 * clicks copy the current value instead of reloading, and card clicks post navigation destinations
 * through BaseViewModel.
 */
package com.jaldevan.balthazar.android.ui.main.foryou

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.launch

class ForYouViewModel(
    private val coachingStatsService: ICoachingStatsService,
    private val userSessionManager: UserSessionManager,
    analyticsService: IAnalyticsManager,
    sharedPreferencesManager: SharedPreferencesUtils,
) : BaseViewModel() {

    // UI STATE
    private var _dataState = MutableLiveData<ForYouUIState>()
    /**
     * The tab is kept outside the state so that each full reload in loadData keeps the user's
     * chosen tab instead of falling back to PLANNING.
     */
    private var tabSelected: ForYouTab = ForYouTab.PLANNING

    /**
     * The visit counter is increased once per view model instance, not on each resume.
     */
    init {
        sharedPreferencesManager.increaseTabForYouStudentVisited()
    }

    fun loadData() {
        viewModelScope.launch {
            // When the flag is off, both streak and level stay null, which hides the gaming band
            // and cards on the screen.
            val isGamingEnable = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.GAMING)
            val gamingStreak = if (isGamingEnable) userSessionManager.getUserGamingStreak() else null
            val gamingLevel = if (isGamingEnable) userSessionManager.getUserGamingLevel() else null

            // hour study
            val globalStats = inBackground { coachingStatsService.getGlobalStatsAcrossLibraryBooks(null) }

            val actualUser = userSessionManager.getLoggedUser()

            _dataState.value = ForYouUIState(
                totalForThisWeekInMinutes = globalStats.totalForThisWeekInMinutes,
                goalWeekInMinutes = globalStats.goalWeekInMinutes,
                gamingStreak = gamingStreak,
                gamingLevel = gamingLevel,
                userFirstName = actualUser?.firstname,
                tabSelected = tabSelected,
            )
        }
    }

    fun onCardGamingStreakClicked() {
        postNavigationDestination(NavigableDestination.GamingStreakDetails)
    }

    fun onCardGamingLevelClicked() {
        postNavigationDestination(NavigableDestination.GamingLevels)
    }

    fun onTabClicked(tabClicked: ForYouTab) {
        tabSelected = tabClicked
        // If no state has been loaded yet, this leaves the value null. The tab is still stored in
        // tabSelected and applied by the next loadData.
        _dataState.value = _dataState.value?.copy(
            tabSelected = tabClicked,
        )
    }

    val dataState: MutableLiveData<ForYouUIState>
        get() = _dataState
}
