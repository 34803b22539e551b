/*
 * Loads the coaching objectives a member can choose from, publishes them through LiveData, and
 * saves the member's choice to their profiling fields. loadData caches the fetched list.
 * saveSelection then reads that cache by position, so a selection made before loading finishes
 * sends nothing. Progress and outcome of the save are reported separately through postDataState.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.goal

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingObjective
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.launch

class CoachingGoalViewModel(
    private val analyticsManager: IAnalyticsManager,
    private val profilingService: IProfilingService,
    private val coachingStatsService: ICoachingStatsService) : BaseViewModel() {

    private var _dataState = MutableLiveData<DataState<List<CoachingObjective>>>()
    val dataState: MutableLiveData<DataState<List<CoachingObjective>>>
        get() = _dataState

    private var _postDataState = MutableLiveData<DataState<NetworkResult<Boolean>>>()
    val postDataState: MutableLiveData<DataState<NetworkResult<Boolean>>>
        get() = _postDataState

    private var coachingObjectivesList: List<CoachingObjective>? = null

    fun loadData() {
        viewModelScope.launch {
            val coachingObjectives = inBackground {
                coachingStatsService.getAvailableCoachingObjectives()
            }
            // An empty result never emits a state, so observers keep whatever dataState last held.
            if (coachingObjectives.isNotEmpty()) {
                _dataState.value = DataState.Completed(coachingObjectives)
            }
            // The cache is set even when empty, and saveSelection resolves positions against it.
            coachingObjectivesList = coachingObjectives
        }
    }

    /**
     * Reads the service's current value directly, independent of the list loaded here.
     */
    fun getUserCoachingObjective(): CoachingObjective? {
        return coachingStatsService.currentUserObjective
    }

    fun saveSelection(position: Int) {
        val coachingObjectives = coachingObjectivesList
        // A negative position or a list not yet loaded skips both the update and the analytics
        // event.
        if (position >= 0 && coachingObjectives != null) {
            val fieldsDictionary = hashMapOf<String, FormFieldValue<*>>(Pair("objective", FormFieldValueString(coachingObjectives[position].id)))
            // Loading is set synchronously, before the coroutine starts, so observers see it at
            // once.
            _postDataState.value = DataState.Loading
            viewModelScope.launch {
                val updateResult = profilingService.updateProfilingFields(fieldsDictionary)
                when (updateResult) {
                    is NetworkResult.GenericError -> {
                        _postDataState.value = DataState.Completed(NetworkResult.GenericError(updateResult.error?.responseCode, updateResult.error))
                    }
                    is NetworkResult.Success<*> -> {
                        // The payload of the service's success is discarded and replaced with
                        // true.
                        _postDataState.value = DataState.Completed(NetworkResult.Success(true))
                    }
                }
            }
            // Tracked right after the update is launched, before its result is known, so it fires
            // whether the save succeeds or fails.
            AnalyticsUtils.trackCoachingObjective(analyticsManager, coachingObjectives[position].label, false)
        }
    }
}
