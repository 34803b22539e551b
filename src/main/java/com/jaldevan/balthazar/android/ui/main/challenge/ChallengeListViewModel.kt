/*
 * Loads the challenges available to the member and exposes them, grouped by discipline category
 * title, as a DataState that moves from Loading to Completed. The view must call loadChallenges to
 * fill it. onChallengeClicked posts a navigation destination instead of returning one: the
 * exercise if challenges are enabled for the member, otherwise a locked-content popin.
 */
package com.jaldevan.balthazar.android.ui.main.challenge

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import kotlinx.coroutines.launch

class ChallengeListViewModel(
    private val challengeService: IChallengeService,
    private val lbContentDatasource: ILibraryBookContentDatasource
) : BaseViewModel() {

    private val _dataState = MutableLiveData<DataState<Map<String, List<ChallengeWithProgressionUIData>>>>()
    /**
     * Returns the same instance that loadChallenges writes to, so an observer added after loading
     * still receives the latest state.
     */
    fun getDataState(): MutableLiveData<DataState<Map<String, List<ChallengeWithProgressionUIData>>>> {
        return _dataState
    }

    fun loadChallenges() {
        // Set before the coroutine starts, so the view shows loading at once; each call launches a
        // separate load.
        _dataState.value = DataState.Loading
        viewModelScope.launch {
            // Challenges grouped by the title of their discipline category (empty title if unknown)
            val challengesByDiscipline = inBackground {
                // Each challenge costs one progression lookup and one category lookup; groupBy
                // keeps first-seen title order, so disciplines A, B, A give {A: [c1, c3], B:
                // [c2]}.
                challengeService.getAvailableChallenges(false)
                    .map { challenge -> ChallengeWithProgressionUIData(
                        challenge = challenge,
                        bestMemberBadgeObtained = challengeService.getMemberChallengeProgression(challenge.id)?.bestBadgeObtained
                    )}
                    .groupBy { challengeWithProgression -> lbContentDatasource.getCategoryById(challengeWithProgression.challenge.disciplineId)?.title.orEmpty() }
            }
            // Back in viewModelScope after inBackground returns, so value is set on the main
            // dispatcher.
            _dataState.value = DataState.Completed(result = challengesByDiscipline)
        }
    }

    fun onChallengeClicked(challenge: Challenge) {
        // A challenge with a null id is ignored and nothing is posted.
        challenge.id?.let { challengeId ->
            if (challengeService.isChallengeEnabledForMember()) {
                postNavigationDestination(NavigableDestination.ChallengeExercise(challengeId))
            } else {
                // The locked popin is opened from the challenge, with no product vendor id.
                postNavigationDestination(NavigableDestination.ContentLockedPopin(contentType = ContentType.CHALLENGE,
                    productVendorId = null,
                    fromContentId = challengeId))
            }
        }
    }
}
