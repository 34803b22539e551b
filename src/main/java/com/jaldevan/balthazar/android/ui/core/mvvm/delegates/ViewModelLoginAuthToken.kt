/*
 * Declares a token-login contract for view models: a suspending login call plus LiveData that
 * observers watch for the resulting user state.
 */
package com.jaldevan.balthazar.android.ui.core.mvvm.delegates

import androidx.lifecycle.MutableLiveData

import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.user.model.User

interface ViewModelLoginAuthToken {

    suspend fun loginWithToken(token: String, fromAnotherAccountToken: String?, afterSuccess: () -> Unit = {})

    val postAuthTokenState: MutableLiveData<RemoteDataState<User>>

}
