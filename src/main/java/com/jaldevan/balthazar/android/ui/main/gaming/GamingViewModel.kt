package com.jaldevan.balthazar.android.ui.main.gaming

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.gamification.model.GamingBonus
import com.jaldevan.balthazar.android.gamification.model.GamingData
import com.jaldevan.balthazar.android.gamification.service.IGamingService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import kotlinx.coroutines.launch

/**
 * The gaming data as stored (null before the first synchronization) and the state of its refresh;
 * a failed refresh over stored data only warns that it is not up to date.
 */
data class GamingUIState(val data: GamingData?, val refreshState: RemoteDataState<Unit>)

/**
 * Serves the gaming room's level tab and the levels and streak screens: what the gaming service
 * stored, refreshed with the streak history, the bonuses and the levels, and the bonuses the member
 * uses.
 */
class GamingViewModel(private val gamingService: IGamingService) : BaseViewModel() {

    private val _uiState = MutableLiveData<GamingUIState>()
    val uiState: LiveData<GamingUIState> get() = _uiState

    /**
     * The last bonus used: its id and the state of the request.
     */
    private val _bonusUseState = MutableLiveData<Pair<String, RemoteDataState<GamingBonus?>>>()
    val bonusUseState: LiveData<Pair<String, RemoteDataState<GamingBonus?>>> get() = _bonusUseState

    fun loadData() {
        _uiState.value = GamingUIState(storedData(), RemoteDataState.Loading)
        viewModelScope.launch {
            val result = gamingService.fetchGamingData(withGamingStreakHistory = true, withGamingBonusList = true, withGamingLevels = true)
            _uiState.value = GamingUIState(storedData(), if (result is NetworkResult.GenericError) RemoteDataState.Failure(result.error) else RemoteDataState.Success(Unit))
        }
    }

    /**
     * The server marks the bonus used and returns it, which the service stores; a refused use
     * leaves the stored bonus as it was.
     */
    fun onUseBonusClicked(bonusId: String) {
        if (_bonusUseState.value?.second == RemoteDataState.Loading) return
        _bonusUseState.value = bonusId to RemoteDataState.Loading
        viewModelScope.launch {
            when (val result = gamingService.useGamingBonus(bonusId)) {
                is NetworkResult.Success -> {
                    _bonusUseState.value = bonusId to RemoteDataState.Success(result.value)
                    _uiState.value = _uiState.value?.copy(data = storedData())
                }
                is NetworkResult.GenericError -> _bonusUseState.value = bonusId to RemoteDataState.Failure(result.error)
            }
        }
    }

    fun onLevelsClicked() = postNavigationDestination(NavigableDestination.GamingLevels)

    fun onStreakClicked() = postNavigationDestination(NavigableDestination.GamingStreakDetails)

    /**
     * A bonus cannot be used while another of its type is active.
     */
    private fun storedData(): GamingData? = gamingService.getGamingData(
        withGamingStreakHistory = true, withGamingBonusList = true, withGamingLevels = true
    )?.also { data ->
        data.bonusList.forEach { bonus ->
            bonus.isDeactivatedByAlreadyActivatedBonusType = data.bonusList.any { it.id != bonus.id && it.type == bonus.type && it.isActivated }
        }
    }
}

class GamingViewModelsFactory : BaseViewModelFactory() {

    private val gamingService: IGamingService by lazy {
        ServiceProvider.getOptionalFeatureService<IGamingService>(FeatureOptional.GAMING)!!
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return when (modelClass) {
            GamingViewModel::class.java -> GamingViewModel(gamingService) as T
            else -> throw IllegalArgumentException("Unknown view model class!")
        }
    }
}
