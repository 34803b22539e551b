/*
 * Validates a typed email address and sends it through NetworkManager.sendParentEmail, publishing
 * the outcome through two LiveData fields that the UI observes. checkEmail turns the text into a
 * validity pair, onValidateButtonClicked runs the request and reports it, and onDialogDismissed
 * resets both fields. All writes use setValue, so these methods must be called on the main thread.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.sendEmailParent

import android.util.Patterns
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import kotlinx.coroutines.launch

class ChildSendEmailToParentViewModel(
    private val networkManager: NetworkManager
) : BaseViewModel() {


    /**
     * First element: the address matches the email pattern. Second: it did not match after the
     * field lost focus, so an error can be shown. Example: "abc" after focus loss gives (false,
     * true).
     */
    val emailValidState = MutableLiveData<Pair<Boolean, Boolean>>()
    val postParentEmailState = MutableLiveData<RemoteDataState<Boolean>>()


    fun onValidateButtonClicked(
        email: String?,
        forTemplateSolo: Boolean,
        withSourceLocation: String?,
        withProgression: ProgressionV2? = null,
    ) {
        // Loading is published before the null check and the network call, so observers see it as
        // soon as the button is pressed.
        postParentEmailState.value = RemoteDataState.Loading

        if (email != null) {
            viewModelScope.launch {
                val parentEmailResult = networkManager.sendParentEmail(
                    email,
                    forTemplateSolo,
                    withSourceLocation,
                    withProgression
                )
                // Only GenericError and Success change the state here. The error carried by a
                // GenericError is wrapped in Failure.
                when (parentEmailResult) {
                    is NetworkResult.GenericError -> {
                        postParentEmailState.value =
                            RemoteDataState.Failure(parentEmailResult.error)
                    }

                    is NetworkResult.Success -> {
                        postParentEmailState.value = RemoteDataState.Success(true)
                    }

                    else -> {}
                }
            }
        }
    }


    fun checkEmail(email: String?, afterFocusLoss: Boolean) {
        emailValidState.value = Pair(false, false)
        if (!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email!!).matches()) {
            emailValidState.value = Pair(true, false)
        } else if (afterFocusLoss) {
            emailValidState.value = Pair(false, true)
        } else {
            emailValidState.value = Pair(false, false)
        }
    }

    fun onDialogDismissed() {
        emailValidState.value = Pair(false, false)
        // Null clears the last send outcome, so observers no longer see the previous Success or
        // Failure.
        postParentEmailState.value = null
    }

}
