/*
 * Loads the member's championship pool and publishes it through three LiveData streams: the ranked
 * list or empty state, the member's division info, and an optional pool-update banner. loadData
 * saves the coaching stats first and fetches the pool only from inside the callback of the
 * day-stats send. Each successful fetch re-arms two main-thread handlers. One reloads everything
 * when the pool's seconds left fall under ten minutes. The other ticks a per-second countdown in
 * the division info when five minutes or less remain, and onCleared clears both.
 */
package com.jaldevan.balthazar.android.ui.championship.screens

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.gamification.model.MemberChampionshipInfo
import com.jaldevan.balthazar.android.gamification.network.entities.ApiPool
import com.jaldevan.balthazar.android.gamification.network.entities.PoolRankMove
import com.jaldevan.balthazar.android.gamification.service.IChampionshipService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import java.util.concurrent.TimeUnit
import timber.log.Timber

class ChampionshipViewModel(private val championshipService: IChampionshipService,
                            private val coachingStatsService: ICoachingStatsService,
                            private val userSessionManager: UserSessionManager,
                            private val libraryService: LibraryService) : BaseViewModel() {

    /**
     * Holds the single pending auto-reload, which is cleared before each re-arm so reloads never
     * stack.
     */
    private val handlerAutoRefreshPool: Handler = Handler(Looper.getMainLooper())
    private val handlerRefreshSecondsLeft: Handler = Handler(Looper.getMainLooper())
    /**
     * Seeded by doGetPool and decremented by the countdown runnable, so a reload restarts the
     * countdown from the server's value.
     */
    private var remainingSeconds = 0L

    /**
     * Holds only the list, empty or failure state, so the division info and banner below can
     * change without replacing it.
     */
    private var _poolDataState: MutableLiveData<RemoteDataState<ChampionshipDataState>> = MutableLiveData()
    val poolDataState: MutableLiveData<RemoteDataState<ChampionshipDataState>> get() = _poolDataState

    private var _poolUpdateState: MutableLiveData<ChampionshipDataState.PoolUpdate?> = MutableLiveData()
    val poolUpdateState get() = _poolUpdateState

    private var _divisionInfoState: MutableLiveData<ChampionshipDataState.DivisionInfo?> = MutableLiveData()
    val divisionInfoState: MutableLiveData<ChampionshipDataState.DivisionInfo?> get() = _divisionInfoState

    /**
     * Drops pending reloads and countdown ticks so no posted runnable writes LiveData after the
     * model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        try {
            handlerAutoRefreshPool.removeCallbacksAndMessages(null)
            stopTimeLeftCountdown()
        } catch (e: Exception) {
            Timber.e("Could not stop handlerAutoRefreshPool")
        }
    }

    /**
     * Loading is set before the stats chain, and the pool fetch runs only when
     * saveAndSendCoachingDayStats invokes its callback.
     */
    fun loadData() {
        _poolDataState.value = RemoteDataState.Loading
        coachingStatsService.saveGlobalStats().also { coachingGlobalStats ->
            coachingStatsService.saveAndSendCoachingDayStats(coachingGlobalStats) {
                doGetPool()
            }
        }
    }

    private fun doGetPool() {
        // The auto-refresh is programmed first, whatever the pool contains.
        championshipService.fetchMemberPool(onSuccess = { pool ->
            programAutoRefreshMemberPool(pool)
            if (!pool.ranks.isNullOrEmpty() && pool.divisionName?.isNotEmpty() == true) {
                val divisions = pool.divisions.orEmpty()
                val memberDivision = divisions.firstOrNull { item -> item.title == pool.divisionName }
                // Compares by identity, so only the first division whose title matches is flagged
                // even if titles repeat, and every other division is reset to false.
                divisions.forEach { item -> item.isCurrentDivision = item === memberDivision }
                // A missing pool position becomes 0.
                val memberInfo = MemberChampionshipInfo(
                    divisionName = pool.divisionName,
                    divisionMediaId = memberDivision?.icon,
                    positionInPool = pool.positionInPool ?: 0,
                    secondsLeft = pool.secondsLeft,
                    positionIndicator = pool.positionIndicator,
                    null
                )
                _divisionInfoState.value = ChampionshipDataState.DivisionInfo(
                    memberInfo = memberInfo,
                    divisions = divisions,
                    divisionsHelpLabel = pool.labels?.help.orEmpty()
                )

                remainingSeconds = memberInfo.secondsLeft
                // Inclusive range 1..300. For example, 240 starts ticking while 0 or 301 do not.
                // Pending ticks are removed first so a reload never runs two countdowns.
                if (remainingSeconds in 1..TimeUnit.MINUTES.toSeconds(5)) {
                    try {
                        handlerRefreshSecondsLeft.removeCallbacksAndMessages(null)
                        handlerRefreshSecondsLeft.postDelayed(secondsLeftCountdownRunnable, TimeUnit.SECONDS.toMillis(1))
                    } catch (e: Exception) {
                        Timber.e("Error reseting countdown")
                    }
                }
            } //end if
            if (!pool.ranks.isNullOrEmpty() || pool.emptyTitle?.isNotEmpty() == true) {
                val ranks = pool.ranks
                if (ranks?.isNotEmpty() == true) {
                    // indexOfLast and indexOfFirst give -1 when nothing matches. For example,
                    // moves [UP, UP, other, DOWN] give a last-up index of 1 and a first-down index
                    // of 3.
                    var lastMovedUpMemberIndex: Int? =
                        ranks.indexOfLast { rank -> rank.moveType == PoolRankMove.UP }
                    var firstMovedDownMemberIndex: Int? =
                        ranks.indexOfFirst { rank -> rank.moveType == PoolRankMove.DOWN }
                    // This is -1 when the logged-in member is not in the ranks.
                    val currentMemberIndex =
                        ranks.indexOfFirst { rank -> rank.memberId == userSessionManager.loggedMemberId }
                    _poolDataState.value = RemoteDataState.Success(
                        ChampionshipDataState.PoolRanks(
                            ranks,
                            currentMemberIndex,
                            lastMovedUpMemberIndex ?: -1,
                            firstMovedDownMemberIndex ?: -1,
                            pool.labels?.promoted,
                            pool.labels?.relegated
                        )
                    )
                } else if (pool.emptyTitle?.isNotEmpty() == true) {
                    // The non-null assertion holds because the enclosing branch checked that
                    // emptyTitle is non-empty.
                    _poolDataState.value = RemoteDataState.Success(
                        ChampionshipDataState.PoolEmpty(
                            title = pool.emptyTitle!!,
                            iconMediaId = pool.emptyIcon
                        )
                    )
                }
            }
            if (pool.poolUpdateTitle?.isNotEmpty() == true) {
                // Published only for a non-empty title, so a pool without one leaves the previous
                // banner in place.
                _poolUpdateState.value = ChampionshipDataState.PoolUpdate(
                    titleText = pool.poolUpdateTitle!!,
                    subtitleText = pool.poolUpdateDescription.orEmpty(),
                    iconImageId = pool.poolUpdateIcon
                )
            }
        }, onFailure = { error ->
            _poolDataState.value = RemoteDataState.Failure(error)
        })
    }

    private fun programAutoRefreshMemberPool(pool: ApiPool) {
        handlerAutoRefreshPool.removeCallbacksAndMessages(null)
        // The range 1 until 600 excludes 600. A pool with 599 seconds left reloads after 599
        // seconds, and that reload re-arms again while the pool stays in the window.
        if (pool.secondsLeft in 1 until TimeUnit.MINUTES.toSeconds(10)) {
            handlerAutoRefreshPool.postDelayed({
                try {
                    loadData()
                } catch (e: Exception) {
                    Timber.e("Could not auto refresh /memberPool")
                }
            }, TimeUnit.SECONDS.toMillis(pool.secondsLeft))
        }
    }

    fun onQuizButtonClicked() {
        postNavigationDestination(NavigableDestination.ExerciseRandomGlobal())
    }

    /**
     * Decrements once per second and copies the new value into the division info. The finally
     * block decides whether to repost even if the update throws. Starting at 3, ticks publish 2, 1
     * and 0, then the countdown stops.
     */
    private val secondsLeftCountdownRunnable = object : Runnable {
        override fun run() {
            try {
                remainingSeconds -= 1
                // If no division info has been published, the value stays null.
                _divisionInfoState.value = _divisionInfoState.value?.copy(
                    memberInfo = _divisionInfoState.value?.memberInfo?.copy(
                        secondsLeft = remainingSeconds
                    )
                )
            } finally {
                if (remainingSeconds > 0) {
                    handlerRefreshSecondsLeft.postDelayed(this, TimeUnit.SECONDS.toMillis(1))
                } else {
                    stopTimeLeftCountdown()
                }
            }
        }
    }

    fun stopTimeLeftCountdown() {
        try {
            handlerRefreshSecondsLeft.removeCallbacksAndMessages(null)
        } catch (e: Exception) {
            Timber.e("Error reseting countdown")
        }
    }
}
