/*
 * Implements token login for view models by calling the login service and publishing Loading, then
 * Failure or Success, into the LiveData. On success it also sets up the user theme and notifies
 * the Nomad Plus service. Services are fetched from the service provider only on first use.
 */
package com.jaldevan.balthazar.android.ui.core.mvvm.delegates

import androidx.lifecycle.MutableLiveData

import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.user.service.ILoginService

class ViewModelLoginAuthTokenDelegate: ViewModelLoginAuthToken {

    /**
     * Looked up and cast only on first access; the cast throws if the registered service is not an
     * ILoginService.
     */
    private val loginService: ILoginService by lazy {
        ServiceProvider.getCoreService(FeatureCore.USER_LOGIN) as ILoginService
    }

    private val nomadPlusService: INomadPlusManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager
    }

    private val fileContentStorage: FileContentStorage by lazy {
        ServiceProvider.getCoreService(FeatureCore.FILE_STORAGE) as FileContentStorage
    }

    private val _postAuthTokenState: MutableLiveData<RemoteDataState<User>> = MutableLiveData()
    /**
     * Exposes the backing field itself, so callers can also write this state.
     */
    override val postAuthTokenState: MutableLiveData<RemoteDataState<User>> = _postAuthTokenState

    override suspend fun loginWithToken(token: String, fromAnotherAccountToken: String?, afterSuccess: () -> Unit) {
        // Setting value directly, not posting it, requires this coroutine to run on the main
        // thread.
        _postAuthTokenState.value = RemoteDataState.Loading
        // The trailing lambda, handed to the service, logs out with both flags false and deletes
        // stored file content.
        val result = loginService.loginWithToken(token, fromAnotherAccountToken) {
            loginService.logout(false, false)
            fileContentStorage.deleteStoredContent()
        }
        // Any result that is neither GenericError nor Success leaves the state at Loading.
        if (result is NetworkResult.GenericError) {
            _postAuthTokenState.value = RemoteDataState.Failure(result.error)
        } else if (result is NetworkResult.Success) {
            // Theme and Nomad Plus setup happen before Success is published, and afterSuccess runs
            // last.
            AppThemeManager.initUserTheme()
            nomadPlusService.onUserLoggedIn(true)
            _postAuthTokenState.value = RemoteDataState.Success(result.value)
            afterSuccess()
        }
    }
}
