/*
 * Runs the family service calls and turns each outcome into one FamilyUIState for FamilyActivity.
 * Every action goes through call: it sets Loading, runs the request in viewModelScope, then
 * rebuilds the whole state from the service's family and members and the session's member id and
 * access type, whatever the request returned. Only a GenericError outcome is kept as the state's
 * error; any other outcome leaves it null.
 */
package com.jaldevan.balthazar.android.ui.main.family

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.family.model.Family
import com.jaldevan.balthazar.android.family.model.FamilyMember
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.launch

/**
 * The family as the logged member's profile holds it: null when the member has none. A parent may remove the other
 * members; [error] is the last call's failure (a wrong code...).
 */
data class FamilyUIState(
    val family: Family?,
    val members: List<FamilyMember>,
    val loggedMemberId: String?,
    val canRemoveMembers: Boolean,
    val error: Error?
)

/**
 * "Ma famille": the members, and the family's create, join and remove calls (each reloads the profile's family).
 */
class FamilyViewModel(
    private val familyService: IFamilyService,
    private val userSessionManager: UserSessionManager
) : BaseViewModel() {

    /**
     * Holds no value until the first call; FamilyActivity checks that to decide whether to load
     * after recreation.
     */
    private val _dataState = MutableLiveData<DataState<FamilyUIState>>()
    val dataState: LiveData<DataState<FamilyUIState>>
        get() = _dataState

    fun loadData() = call { familyService.fetchFamilyInformation() }

    fun onCreateFamilyClicked() = call { familyService.createFamily() }

    /**
     * Spaces around the code are removed before the join call.
     */
    fun onJoinFamilyClicked(code: String) = call { familyService.joinFamily(code.trim()) }

    fun onRemoveMemberConfirmed(member: FamilyMember) {
        // A member without an id is ignored: no call is made and the state stays as it is.
        member.id?.let { id -> call { familyService.removeMemberFromFamily(id, member.isPlaceholder) } }
    }

    private fun call(request: suspend () -> NetworkResult<Family?>) {
        _dataState.value = DataState.Loading
        viewModelScope.launch {
            // A GenericError without an error of its own becomes an empty Error, so the state
            // still carries a failure and the screen still draws its error line.
            val error = (request() as? NetworkResult.GenericError)?.let { it.error ?: Error(null, null) }
            // The family is kept only while isMemberInFamily, otherwise it is null and the screen
            // offers to create one. canRemoveMembers is true for any parent access type.
            _dataState.value = DataState.Completed(FamilyUIState(
                familyService.getFamilyInformation(false)?.takeIf { it.isMemberInFamily },
                familyService.getFamilyMembers(true),
                userSessionManager.loggedMemberId,
                userSessionManager.isParentAccessType,
                error
            ))
        }
    }
}

/**
 * Ignores modelClass and always builds a FamilyViewModel. The family service is the optional
 * FAMILY feature cast to IFamilyService; the cast throws if that service is of another type.
 */
class FamilyViewModelsFactory : BaseViewModelFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
        FamilyViewModel(
            ServiceProvider.getOptionalFeatureService(FeatureOptional.FAMILY) as IFamilyService,
            userSessionManager
        ) as T
}
