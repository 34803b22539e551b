/*
 * Drives a discipline's customer terms popin. loadData reads the discipline, keeps its sponsor and
 * discipline ids, and publishes a CustomerCGUPopinUIState only when the logged user's
 * "customerPopupOptin" profile field lists that sponsor. The screen toggles optins with
 * onOptinCheckUpdated. onValidateButtonClicked then submits the chosen ids and reports progress in
 * postedDataState. After a submit, the profile is fetched again. loadData must run first, because
 * the submit path reads its ids and state.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.customer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.launch

class CustomerCGUViewModel(
    private val contentDatasource: ILibraryBookContentDatasource,
    private val businessService: IBusinessService?,
    private val userSessionManager: UserSessionManager,
    private val profileService: IProfilingService
) : BaseViewModel(), IViewModelWithRemoteDataState {

    /**
     * loadData sets both ids whenever the discipline exists, even if the popin is not shown, and
     * the submit reuses them.
     */
    private var customerDisciplineId : String? = null
    private var customerSponsorId : String? = null

    private var _dataState : MutableLiveData<CustomerCGUPopinUIState> = MutableLiveData()
    private var _postedDataState : MutableLiveData<RemoteDataState<Boolean>> = MutableLiveData()
    val dataState : MutableLiveData<CustomerCGUPopinUIState>
        get() = _dataState
    val postedDataState : MutableLiveData<RemoteDataState<Boolean>>
        get() = _postedDataState

    fun loadData(disciplineId: String?) {
        val discipline = contentDatasource.getCategoryById(disciplineId)
        discipline?.let {
            customerSponsorId = it.customerSponsorId
            customerDisciplineId = it.id

            if (isPopinEnabledForCustomer()) {
                val cguPopin = it.customerCGUPopin
                // A discipline without popin data leaves dataState unchanged.
                cguPopin ?: return

                _dataState.value = CustomerCGUPopinUIState(
                    cguPopin.content ?: "",
                    cguPopin.optins.map { OptinUIState(it.first, it.second) },
                    cguPopin.validationButtonLabel ?: "",
                    cguPopin.validationOptinSource
                )
            }
        }
    }

    /**
     * True only when the profile field is a list that contains customerSponsorId; a null sponsor
     * or a non-list value gives false.
     */
    private fun isPopinEnabledForCustomer(): Boolean {
        val value = UserProfileUtils.getValueForField(userSessionManager.loggedUser, "customerPopupOptin")
        customerSponsorId?.let {
            if (value is List<*> && value.contains(it)) {
                return true
            }
        }
        return false
    }

    fun onValidateButtonClicked() {
        dataState.value?.let { state ->
            viewModelScope.launch {
                _postedDataState.value = RemoteDataState.Loading

                // The validation source, if any, comes first, then each checked optin with a
                // non-null id. For example, source "s" with optin "a" checked and "b" unchecked
                // gives ["s", "a"].
                val optinsList = mutableListOf<String>()
                state.validateMemberProperty?.let {
                    optinsList.add(it)
                }
                state.optins.forEach {
                    it.id?.let { optinId ->
                        if (it.checked) {
                            optinsList.add(optinId)
                        }
                    }
                }
                businessService?.submitSponsorLeadForSponsoredCategory(customerDisciplineId, customerSponsorId, optinsList, {
                    onEngagementsSent()
                }, { error ->
                    _postedDataState.value = RemoteDataState.Failure(error)
                })
            }
        }
    }

    private fun onEngagementsSent() {
        viewModelScope.launch {
            profileService.fetchProfile()
            // If the refreshed profile still lists the sponsor, the submit is treated as not
            // taken, and it is reported as a failure with no error.
            if (!isPopinEnabledForCustomer()) {
                _postedDataState.value = RemoteDataState.Success(true)
            } else {
                _postedDataState.value = RemoteDataState.Failure(null)
            }
        }
    }


    fun onOptinCheckUpdated(optinId: String?, checked: Boolean) {
        // Mutates the optin in place; because checked is Compose state, readers update without a
        // new dataState value.
        dataState.value?.optins?.find { it.id == optinId }?.let { it.checked = checked }
    }

    override fun onPostDataErrorDialogDismissed() {
        _postedDataState.value = null
    }
}
