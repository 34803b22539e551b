/*
 * Holds the forgotten-password request state. It sends the trimmed email through ILoginService and
 * publishes Loading, then Completed with the NetworkResult, on sendDataState.
 */
package com.jaldevan.balthazar.android.ui.login.password

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.user.service.ILoginService
import kotlinx.coroutines.launch

/**
 * Sends the forgotten-password request for an email. A blank email sends nothing.
 */
class ForgottenPasswordViewModel(
    private val loginService: ILoginService,
    @Suppress("unused") private val appConfigurationService: IAppConfigurationService
) : BaseViewModel() {

    private val _sendDataState = MutableLiveData<DataState<NetworkResult<Unit>>>()
    val sendDataState: LiveData<DataState<NetworkResult<Unit>>> get() = _sendDataState

    /**
     * No format check: "a" passes, "   " fails.
     */
    fun isEmailValid(email: String?): Boolean = !email.isNullOrBlank()

    fun sendForgottenPassword(email: String?) {
        // Same check that drives the button, so the !! below never meets null.
        if (!isEmailValid(email)) return
        viewModelScope.launch {
            // viewModelScope runs on the main thread, so both values are set there. Loading is set
            // before the suspend call so the observer shows progress first.
            _sendDataState.value = DataState.Loading
            _sendDataState.value = DataState.Completed(loginService.sendForgotPassword(email!!.trim()))
        }
    }
}
