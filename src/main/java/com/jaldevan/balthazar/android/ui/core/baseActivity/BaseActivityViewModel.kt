/*
 * View model for the base activity. It listens on the default EventBus for token-expiry events,
 * exposes them through dataState, and after the user confirms, logs out and posts a follow-up
 * state. It also passes login and profiling queries to the session manager and content-page events
 * to the coaching stats service.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.jaldevan.balthazar.android.core.events.TokenExpiredErrorEvent
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.ILoginService

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class BaseActivityViewModel(
    val userSessionManager: UserSessionManager,
    private val userLoginService: ILoginService,
    val coachingStatsService: ICoachingStatsService
) : BaseViewModel() {

    val dataState: MutableLiveData<BaseActivityDataState> = MutableLiveData()

    /**
     * The check avoids registering the same subscriber twice, which EventBus rejects with an
     * exception.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Unregistering stops the bus from holding on to this cleared model and from delivering events
     * to it.
     */
    override fun onCleared() {
        EventBus.getDefault().unregister(this)
        super.onCleared()
    }

    fun isUserLoggedIn(): Boolean = userSessionManager.isLoggedIn

    fun isProfilingAlreadySubmitted(): Boolean = userSessionManager.isProfilingSubmitted

    @Subscribe
    fun onTokenExpired(event: TokenExpiredErrorEvent) {
        dataState.value = BaseActivityDataState.TokenExpired
    }

    fun onTokenExpiredDialogConfirmed() {
        // The state is set only after logout returns; if viewModelScope is cancelled first, it is
        // never set.
        viewModelScope.launch {
            userLoginService.logout(false, false)
            dataState.value = BaseActivityDataState.UserLoggedOutAfterTokenExpired
        }
    }

    fun onContentPageInteractedWith() = coachingStatsService.onContentPageInteractedWith()

    fun onContentPageLeft() = coachingStatsService.onContentPageLeft()
}
