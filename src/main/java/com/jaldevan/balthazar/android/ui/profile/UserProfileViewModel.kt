/*
 * Builds the profile screen's state from the logged user and session data, and turns edit taps
 * into navigation events. The page view is reported to analytics once per view model instance, at
 * creation. loadUser reads the logged user, display name, avatar and two remote feature flags,
 * then posts a fresh UserProfileUIState to dataState. Profiling answers are reduced to title/value
 * text pairs before they reach the screen.
 */
package com.jaldevan.balthazar.android.ui.profile

import androidx.core.util.Pair
import androidx.lifecycle.MutableLiveData
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.model.UserProfileField
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.ILoginService

class UserProfileViewModel(
    private val userSessionManager: UserSessionManager,
    private val loginService: ILoginService,
    private val analyticsManager: IAnalyticsManager
) : BaseViewModel() {

    private var _dataState = MutableLiveData<UserProfileUIState>()
    val dataState: MutableLiveData<UserProfileUIState>
        get() = _dataState

    init {
        analyticsManager.sendPage(AnalyticsPage.USER_PROFILE)
    }

    fun loadUser() {
        // When no user is logged in nothing is posted, so the screen keeps its previous state, or
        // stays blank if none was ever posted.
        val loggedUser = loginService.getLoggedUser()
        if (loggedUser != null) {
            val displayName = userSessionManager.userDisplayName
            val avatarId = userSessionManager.userAvatarId
            val editUserEnabled = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.UPDATE_USER_FORM)
            _dataState.value =
                UserProfileUIState(loggedUser,
                    extractFieldsToDisplay(loggedUser.userProfile?.profileItemList ?: emptyList()),
                    displayName,
                    avatarId,
                    editUserEnabled,
                    true,
                    userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.DISPLAY_EMAIL))
        }
    }

    /**
     * Keeps a field when its value is a String that TextUtils does not report as empty, or a list
     * joined with "\n", and its title is not empty. For example, a "City"/"Paris" field becomes
     * ("City", "Paris"), and ["a", "b"] becomes "a\nb". An empty string or a value of any other
     * type leaves value null, and the field is dropped.
     */
    private fun extractFieldsToDisplay(profileFieldList: List<UserProfileField>): List<Pair<String, String>> {
        val fieldsToDisplay = mutableListOf<Pair<String, String>>()
        for (profileField in profileFieldList) {
            var value: String? = null
            if (profileField.value is String && !TextUtils.isEmpty(profileField.value as String?)) {
                value = profileField.value as String?
            } else if (profileField.value is List<*>) {
                // The cast is unchecked, so the element types are not verified at this point.
                @Suppress("UNCHECKED_CAST")
                value = UserProfileUtils.getStringValueForList(profileField.value as List<String>, "\n")
            }
            if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(profileField.title)) {
                fieldsToDisplay.add(Pair(profileField.title ?: "", value ?: ""))
            }
        }
        return fieldsToDisplay
    }

    fun onEditUserClicked() {
        postNavigationDestination(NavigableDestination.EditUserForm)
    }

    fun onEditProfilingButtonClicked() {
        // The analytics event is sent before the navigation event is posted.
        AnalyticsUtils.trackUpdateProfile(analyticsManager)
        postNavigationDestination(NavigableDestination.EditProfiling)
    }
}
