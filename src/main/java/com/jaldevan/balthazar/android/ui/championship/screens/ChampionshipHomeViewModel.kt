/*
 * Loads a member's championship info and pool ranking and publishes them through two LiveData
 * fields for the championship home card. loadData checks that the card may show, publishes the
 * member info and, when asked, fetches the pool, which republishes member info built from the pool
 * and posts ranks around the member. remainingSeconds is shared between the load path and a
 * main-looper countdown, which decrements it once a second and republishes a copy of the info.
 * Every start or stop of the countdown first clears all handler callbacks.
 */
package com.jaldevan.balthazar.android.ui.championship.screens

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.gamification.model.MemberChampionshipInfo
import com.jaldevan.balthazar.android.gamification.service.IChampionshipService
import com.jaldevan.balthazar.android.ui.championship.screens.ChampionshipHomeDataState.MemberChampionshipData
import com.jaldevan.balthazar.android.ui.championship.screens.ChampionshipHomeDataState.PoolChampionshipData
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

class ChampionshipHomeViewModel(private val championshipService: IChampionshipService,
                                private val userSessionManager: UserSessionManager): BaseViewModel() {


    // region DataState & Liveata

    fun canDisplayChampionshipHomeCard(): Boolean {
        // The card shows only when the championship service reports it enabled and the GAMING
        // remote flag is off.
        return championshipService.isChampionshipEnabled() && !userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.GAMING)
    }

    val memberDataState: MutableLiveData<MemberChampionshipData> = MutableLiveData()
    val poolDataState: MutableLiveData<PoolChampionshipData> = MutableLiveData()
    // endregion

    // region Countdown timer

    private val handlerRefresh: Handler = Handler(Looper.getMainLooper())
    private var remainingSeconds: Long = 0
    /**
     * Example: starting from 3, ticks after 1, 2 and 3 seconds publish 2, 1 and 0, then the
     * finally block stops instead of reposting; it decides this even when the update throws.
     */
    private val countdownRunnable = object :Runnable{
        override fun run() {
            try {
                remainingSeconds--
                val currentData = (memberDataState.value?.info)
                // With no member info held this stays null, and a data state with null info is
                // published.
                val newInfo = currentData?.copy(secondsLeft = remainingSeconds)
                memberDataState.value = MemberChampionshipData(newInfo)
            }
            finally {
                if (remainingSeconds > 0) {
                    handlerRefresh.postDelayed(this, TimeUnit.SECONDS.toMillis(1))
                }
                else {
                   stopTimeLeftCountdown()
                }
            }
        }
    }

    fun stopTimeLeftCountdown(){
        // A null token removes every pending callback and message on this handler, so any
        // scheduled tick is dropped.
        try { handlerRefresh.removeCallbacksAndMessages( null) }
        catch (e:Exception){ Timber.e("Error reseting countdown")  }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the countdown so the main-looper handler does not keep running the runnable once
        // the ViewModel is gone.
        stopTimeLeftCountdown()
    }
    // endregion

    fun loadData(loadPoolExtract: Boolean) {
        // viewModelScope runs on the main dispatcher, so the direct value writes in
        // doLoadChampionshipUserInfo happen on the main thread.
        viewModelScope.launch {
            if (canDisplayChampionshipHomeCard()) {
                doLoadChampionshipUserInfo(loadPoolExtract)
            }
        }
    }

     private fun doLoadChampionshipUserInfo(loadPoolExtract: Boolean) {

         val memberChampionshipInfo = championshipService.getMemberChampionshipInfo()
         memberDataState.value = MemberChampionshipData(memberChampionshipInfo)
         if(memberChampionshipInfo!=null) {
             // Shared with the countdown runnable, which keeps decrementing it from here.
             remainingSeconds = memberChampionshipInfo.secondsLeft
             // Countdown only runs during the last five minutes
             if(remainingSeconds>0L && remainingSeconds <= TimeUnit.MINUTES.toSeconds(5)){
                try {
                    // Clearing before posting keeps a single countdown chain when data is reloaded
                    // while one is already running.
                    handlerRefresh.removeCallbacksAndMessages( null)
                    handlerRefresh.postDelayed(countdownRunnable, TimeUnit.SECONDS.toMillis(1))
                }
                catch (e:Exception){ Timber.e("Error reseting countdown")  }
             }
             else if(remainingSeconds<=0L) {
                 stopTimeLeftCountdown()
             }
         }

         if(loadPoolExtract) {
            doLoadChampionshipPool()
        }
    }

    private fun doLoadChampionshipPool() {
        championshipService.fetchMemberPool(onSuccess = { pool ->
            val poolRanks = pool.ranks
            if(poolRanks != null && poolRanks.isNotEmpty()) {
                // Get member rank index
                val memberRankIndex = poolRanks.indexOfFirst { apiPoolRank -> apiPoolRank.memberId == pool.memberId }
                // Update memberDataState liveData
                val poolInfoUumberDisplay = null
                val memberInfo = MemberChampionshipInfo(pool.divisionName,
                        pool.icon,
                        memberRankIndex,
                        pool.secondsLeft,
                        pool.positionIndicator,
                                poolInfoUumberDisplay)
                memberDataState.value = MemberChampionshipData(memberInfo)
                // Update poolPositions
                //Assign correct position to each rank from 1->nominal count value
                poolRanks.forEachIndexed { index, apiPoolRank -> apiPoolRank.displayPosition = index+1 }

                if(memberRankIndex >= 0) {
                    // 1. Calculate indexes bounds: member with one rank above and below if possible
                    val lowerBound = max(0, memberRankIndex - 1)
                    val upperBound = min(memberRankIndex + 2, poolRanks.size)
                    // subList is a view backed by poolRanks, not a copy.
                    val boundedRanks = poolRanks.subList(lowerBound, upperBound)
                    //2. Post live data
                    poolDataState.value = PoolChampionshipData(boundedRanks, memberRankIndex + 1)
                }
                else {
                    //1. Post liveData
                    poolDataState.value = PoolChampionshipData(emptyList(), poolInfoUumberDisplay)
                }
            }
            else {
                // A missing or empty rank list and a failed fetch both publish an empty window
                // with no position.
                poolDataState.value = PoolChampionshipData(emptyList(), null)
            }
        }, onFailure = {e ->
            poolDataState.value = PoolChampionshipData(emptyList(), null)
        })
    }

}
