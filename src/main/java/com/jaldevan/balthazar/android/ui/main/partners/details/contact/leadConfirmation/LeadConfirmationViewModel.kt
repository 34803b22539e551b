/*
 * Builds the contact-confirmation screen's view of the logged-in user's details and handles its
 * buttons. loadData stores the source, reads the name, birthdate, email and the phone, gender and
 * zip profile items, formats the phone, and publishes a UserInformationUIState through the
 * LiveData returned by getDataState. The stored source is later passed to the edit destination, so
 * loadData should run before the edit button is clicked.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact.leadConfirmation

import androidx.core.util.Pair
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.launch
import timber.log.Timber

class LeadConfirmationViewModel(
    private val analyticsManager: IAnalyticsManager,
    private val userSessionManager: UserSessionManager,
    private val familyService: IFamilyService?
) : BaseViewModel() {

    /**
     * Set by loadData and forwarded when navigating to edit; stays null if loadData never ran.
     */
    private var source: String? = null
    private val _dataState = MutableLiveData<UserInformationUIState>()

    init {
        // The page view is sent once per ViewModel instance, at creation.
        analyticsManager.sendPage(AnalyticsPage.PARTNER_CONTACT_CONFIRMATION)
    }

    fun loadData(source: String?) {
        this.source = source

        viewModelScope.launch {
            // With no logged user nothing is published, so observers receive no value.
            val user = userSessionManager.loggedUser ?: return@launch

            // Profile items are matched by name and the first match wins; a missing item leaves
            // its pair with a null title and value.
            val phoneField =
                user.userProfile?.profileItemList?.firstOrNull { it.name == "phone" }
            val genderField =
                user.userProfile?.profileItemList?.firstOrNull { it.name == "gender" }
            val zipField =
                user.userProfile?.profileItemList?.firstOrNull { it.name == "zip" }

            val phone = inBackground {
                var phone = phoneField?.value as? String
                val phoneUtil = PhoneNumberUtil.getInstance()
                try {
                    // With a null region only numbers written with a leading plus and country code
                    // parse, e.g. "+33612345678" becomes "+33 6 12 34 56 78"; a local number or
                    // null throws.
                    phone = phoneUtil.format(
                        phoneUtil.parse(phone, null),
                        PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL
                    )
                } catch (ex: Exception) {
                    // On failure the unformatted stored value is kept, which may be null.
                    Timber.w("loadData() could not format phone number")

                }

                phone

            }

            // Each profile entry is paired as (title, value) so the view can label it.
            _dataState.value = UserInformationUIState(
                user.firstname,
                user.lastname,
                user.birthdate,
                user.email,
                Pair(phoneField?.title, phone),
                Pair(genderField?.title, genderField?.value as? String),
                Pair(zipField?.title, zipField?.value as? String)
            )
        }
    }

    fun onEditInformationButtonClicked() {
        AnalyticsUtils.trackSchoolContactConfirmationEditClickedEvent(analyticsManager)
        postNavigationDestination(NavigableDestination.EditUserDataForLeadConfirmation(source))
    }

    fun onValidateButtonClicked() {
        AnalyticsUtils.trackSchoolContactConfirmationClosedEvent(analyticsManager)
    }

    fun getDataState(): MutableLiveData<UserInformationUIState> = _dataState

    fun getAvatarMediaId(): String? {
        // The family member's avatar is preferred; if the member or its avatar is missing, the
        // user's avatar id is used.
        return if (userSessionManager.getLoggedMemberId() != null) {
            familyService?.getFamilyMemberById(userSessionManager.getLoggedMemberId()!!, false)?.avatarMediaId
                ?: userSessionManager.getUserAvatarId()
        } else {
            userSessionManager.getUserAvatarId()
        }
    }

    fun onDialogCancelled() {

    }


}
