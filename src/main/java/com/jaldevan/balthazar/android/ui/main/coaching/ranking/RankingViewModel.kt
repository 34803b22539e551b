package com.jaldevan.balthazar.android.ui.main.coaching.ranking

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingData
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingType
import com.jaldevan.balthazar.android.gamification.network.entities.RANKING_TYPE_DEFAULT
import com.jaldevan.balthazar.android.gamification.service.IRankingService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import kotlinx.coroutines.launch

/**
 * What the ranking screens show: the ranking types (one tab each), the selected one, and the
 * loading state of every type requested so far, keyed by type name.
 */
data class RankingDataState(
    val rankingTypes: List<ApiRankingType>,
    val selectedIndex: Int,
    val rankingStates: Map<String, RemoteDataState<ApiRankingData?>>
) {
    val selectedType: ApiRankingType? get() = rankingTypes.getOrNull(selectedIndex)
}

/**
 * Serves both the tabs screen and the full list screen. Each init function runs once per view
 * model, so a configuration change keeps what was loaded.
 */
class RankingViewModel(private val rankingService: IRankingService) : BaseViewModel() {

    private val _dataState = MutableLiveData<RankingDataState>()
    val dataState: LiveData<RankingDataState> get() = _dataState

    private var isInitialized = false
    private var fromDisciplineId: String? = null
    private var customerSponsorId: String? = null
    private var customColorCode: String? = null

    /**
     * Member ranking: the default type is fetched first; its rankingTypes give the tabs. The tab
     * whose type name is fromDisciplineId is selected once the types are known.
     */
    fun initForMember(fromDisciplineId: String?) {
        if (isInitialized) return
        isInitialized = true
        this.fromDisciplineId = fromDisciplineId
        _dataState.value = RankingDataState(listOf(defaultRankingType()), 0, emptyMap())
        loadRanking(RANKING_TYPE_DEFAULT)
    }

    /**
     * Sponsor ranking: a single type, fetched with the sponsor id, and no tabs. A null type falls
     * back to the default one.
     */
    fun initForCustomer(customerRankingType: String?, customerSponsorId: String?, customColorCode: String?) {
        if (isInitialized) return
        isInitialized = true
        this.customerSponsorId = customerSponsorId
        this.customColorCode = customColorCode
        val rankingType = ApiRankingType().apply { name = customerRankingType ?: RANKING_TYPE_DEFAULT }
        _dataState.value = RankingDataState(listOf(rankingType), 0, emptyMap())
        loadRanking(rankingType.name)
    }

    /**
     * Full list of one type: the data already loaded by the tabs screen is shown as it is; without
     * it the type is fetched.
     */
    fun initForFullList(rankingType: String?, rankingTypeLabel: String?, loadedRankingData: ApiRankingData?, customerSponsorId: String?) {
        if (isInitialized) return
        isInitialized = true
        this.customerSponsorId = customerSponsorId
        val type = ApiRankingType().apply {
            name = rankingType ?: RANKING_TYPE_DEFAULT
            label = rankingTypeLabel ?: ""
        }
        if (loadedRankingData != null) {
            _dataState.value = RankingDataState(listOf(type), 0, mapOf(type.name to RemoteDataState.Success(loadedRankingData)))
        } else {
            _dataState.value = RankingDataState(listOf(type), 0, emptyMap())
            loadRanking(type.name)
        }
    }

    fun onTabSelected(index: Int) {
        val state = _dataState.value ?: return
        val rankingType = state.rankingTypes.getOrNull(index) ?: return
        _dataState.value = state.copy(selectedIndex = index)
        // A type is fetched the first time its tab is shown, or again after a failure.
        if (state.rankingStates[rankingType.name] !is RemoteDataState.Success) {
            loadRanking(rankingType.name)
        }
    }

    fun onRetryClicked() {
        _dataState.value?.selectedType?.let { loadRanking(it.name) }
    }

    /**
     * Opens the full list of the selected type with the data already loaded for it.
     */
    fun onMoreClicked() {
        val state = _dataState.value ?: return
        val rankingType = state.selectedType ?: return
        val loadedData = (state.rankingStates[rankingType.name] as? RemoteDataState.Success)?.result
        postNavigationDestination(
            NavigableDestination.RankingFullList(
                rankingType = rankingType.name,
                rankingTypeLabel = rankingType.label,
                loadedRankingData = loadedData,
                customColorCode = customColorCode,
                customerSponsorId = customerSponsorId
            )
        )
    }

    private fun loadRanking(rankingType: String) {
        updateRankingState(rankingType, RemoteDataState.Loading)
        viewModelScope.launch {
            when (val result = rankingService.fetchRanking(rankingType, customerSponsorId = customerSponsorId)) {
                is NetworkResult.Success -> {
                    updateRankingState(rankingType, RemoteDataState.Success(result.value))
                    if (rankingType == RANKING_TYPE_DEFAULT && customerSponsorId == null) {
                        onDefaultRankingLoaded(result.value)
                    }
                }
                is NetworkResult.GenericError -> updateRankingState(rankingType, RemoteDataState.Failure(result.error))
                null -> updateRankingState(rankingType, RemoteDataState.Failure(null))
            }
        }
    }

    /**
     * The tabs become the types the default ranking lists (the default type is kept first when the
     * list does not name it). The tab matching fromDisciplineId is then selected and loaded.
     */
    private fun onDefaultRankingLoaded(rankingData: ApiRankingData?) {
        val state = _dataState.value ?: return
        val listedTypes = rankingData?.rankingTypes.orEmpty().filter { it.name.isNotEmpty() }
        if (listedTypes.isEmpty()) return
        val defaultType = listedTypes.firstOrNull { it.name == RANKING_TYPE_DEFAULT }
            ?: defaultRankingType()
        val rankingTypes = listOf(defaultType) + listedTypes.filter { it.name != RANKING_TYPE_DEFAULT }
        val disciplineIndex = fromDisciplineId?.let { id -> rankingTypes.indexOfFirst { it.name == id } } ?: -1
        // Selecting the discipline's tab happens once; later reloads of the default keep the tab.
        fromDisciplineId = null
        val selectedType = state.selectedType?.name
        val selectedIndex = if (disciplineIndex >= 0) disciplineIndex
            else rankingTypes.indexOfFirst { it.name == selectedType }.coerceAtLeast(0)
        _dataState.value = state.copy(rankingTypes = rankingTypes, selectedIndex = selectedIndex)
        if (selectedIndex != 0) {
            onTabSelected(selectedIndex)
        }
    }

    private fun updateRankingState(rankingType: String, rankingState: RemoteDataState<ApiRankingData?>) {
        val state = _dataState.value ?: return
        _dataState.value = state.copy(rankingStates = state.rankingStates + (rankingType to rankingState))
    }

    private fun defaultRankingType() = ApiRankingType().apply { name = RANKING_TYPE_DEFAULT }
}
