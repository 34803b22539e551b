/*
 * Looks up a challenge by id and publishes it, with the badge values the caller passes in, to
 * observers of dataState.
 */
package com.jaldevan.balthazar.android.ui.main.challenge.unlock

import androidx.lifecycle.MutableLiveData

import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel

class ChallengeUnlockedViewModel(private val challengeService: IChallengeService) : BaseViewModel() {

    private val _dataState = MutableLiveData<ChallengeUnlockedData>()
    val dataState: MutableLiveData<ChallengeUnlockedData>
        get() = _dataState


    fun loadData(challengeId: String, badgeObtained: Int, previousBestChallengeBadgeObtained: Int?) {
        // If the service returns null for the id, dataState is left unchanged, so observers get
        // nothing new.
        challengeService.getChallenge(challengeId)?.let {
            _dataState.value = ChallengeUnlockedData(it, badgeObtained, previousBestChallengeBadgeObtained)
        }
    }

}
