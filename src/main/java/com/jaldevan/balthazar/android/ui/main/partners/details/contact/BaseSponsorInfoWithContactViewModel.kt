/*
 * Runs the contact and lead flow of a sponsor page, plus its website and share buttons, and
 * exposes each dialog or action to the screen as a LiveData state. A lead request starts in
 * postSponsorLead, which records the source type, sponsor id and campus list in the pending
 * fields. If the user has already accepted school contact, it then shows the confirmation dialog;
 * otherwise it shows the consent dialog first. onLeadInformationConfirmationDialogValidated reads
 * those pending fields, doPostSponsorLead submits the lead, and afterLeadSent shows the toast and
 * opens WhatsApp. Subclasses must set sponsorInfo, and event for EVENT leads, because most actions
 * do nothing while sponsorInfo is null.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.model.AnalyticsConstants
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorFormation
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorId
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.business.service.BusinessAnalyticsUtils
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.business.service.createSponsorInfoContactClickedAppEvent
import com.jaldevan.balthazar.android.business.service.createSponsorInfoShareClickedAppEvent
import com.jaldevan.balthazar.android.business.service.createSponsorInfoWebsiteClickedAppEvent
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.utils.SponsorsUtils
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.launch

/**
 * Subclasses provide the services and own loading sponsorInfo and event; this class only reads
 * them.
 */
abstract class BaseSponsorInfoWithContactViewModel(val businessService: IBusinessService,
                                                   protected val appEventsService: AppEventsService,
                                                   protected val userSessionManager: UserSessionManager,
                                                   protected val profilingService: IProfilingService,
                                                   protected val analyticsManager: IAnalyticsManager
                                               )
    : BaseViewModel() {

    /**
     * States
     */
    private val _showSchoolContactAcceptanceDialogState = MutableLiveData<SponsorLeadEngagmentType?>()
    /**
     * The public getters return the MutableLiveData itself, so observers can also write it, for
     * example to reset a state to null after consuming it.
     */
    val showSchoolContactAcceptanceDialogState: MutableLiveData<SponsorLeadEngagmentType?> get() = _showSchoolContactAcceptanceDialogState
    private val _postSchoolContactAcceptanceErrorState = MutableLiveData<Pair<Boolean, Error?>?>()
    /**
     * Set to Pair(true, error) when posting school-contact consent fails with a GenericError, and
     * reset to null before each new attempt and on dismiss.
     */
    val postSchoolContactAcceptanceErrorState: MutableLiveData<Pair<Boolean, Error?>?> get() = _postSchoolContactAcceptanceErrorState

    /**
     * Holds the source type of the lead whose confirmation dialog should be shown, or null when no
     * dialog is due.
     */
    private val _showLeadInformationConfirmationDialogState = MutableLiveData<SponsorLeadEngagmentType?>()
    val showLeadInformationConfirmationDialogState: MutableLiveData<SponsorLeadEngagmentType?> get() = _showLeadInformationConfirmationDialogState

    /**
     * Holds the source type when a lead progression already exists, so the screen can say the lead
     * was already sent.
     */
    private val _showLeadAlreadySentDialogState = MutableLiveData<SponsorLeadEngagmentType?>()
    val showLeadAlreadySentDialogState: MutableLiveData<SponsorLeadEngagmentType?> get() = _showLeadAlreadySentDialogState

    /**
     * Receives the sponsor's WhatsApp URL, either directly when a chat lead already exists or
     * after a WhatsApp lead is submitted.
     */
    private val _openWhatsAppState = MutableLiveData<String?>()
    val openWhatsAppState: MutableLiveData<String?> get() = _openWhatsAppState

    /**
     * Receives the sponsor's displayColor as the signal to show the lead-sent toast.
     */
    private val _showLeadSentConfirmationMessageState = MutableLiveData<String?>()
    val showLeadSentConfirmationMessageState: MutableLiveData<String?> get() = _showLeadSentConfirmationMessageState


    /**
     * Readable by the screen but only assigned by subclasses; null makes the website, share,
     * analytics and lead-confirmation paths no-ops.
     */
    var sponsorInfo: SponsorInfo? = null
        protected set

    /**
     * Only used when the source type is EVENT, both for the progression check and as the object id
     * of the submitted lead.
     */
    protected var event: Event? = null

    /**
     * The pending fields carry one lead request across the dialogs; the type and id are cleared on
     * dismiss or after validation, which stops a later validation from posting again.
     */
    private var pendingConsentContactSourceType: SponsorLeadEngagmentType? = null
    private var pendingSponsorId: SponsorId? = null
    /**
     * Raised in doPostSponsorLead and consumed, then lowered, by afterLeadSent.
     */
    private var hasPendingToastToDisplay : Boolean = false
    private var pendingChatOpeningType: SponsorLeadEngagmentType? = null
    /**
     * Refreshed from SponsorsUtils on each postSponsorLead and set true once consent is posted
     * successfully.
     */
    private var isSchoolContactAccepted: Boolean = false
    private var pendingCampusList: List<SponsorCampus>? = null


    /**
     * Website with email verification
     */
    protected var isForceEmailCheck: Boolean = userSessionManager.isForceEmailCheck
    /**
     * Start as the session's values and are refreshed only when the website button triggers a
     * profile fetch.
     */
    protected var isEmailDeliverable: Boolean = userSessionManager.isEmailDeliverable

    private val _showEmailEditDialogState = MutableLiveData<String?>()
    /**
     * Holds the URL to reopen after the user edits an email that failed the check.
     */
    val showEmailEditDialogState: MutableLiveData<String?> get() = _showEmailEditDialogState



    /**
     * False for both a null sponsorInfo and a null or empty url.
     */
    val isSponsorInfoUrlExists: Boolean
        get() = !(sponsorInfo?.url.isNullOrEmpty())

    /**
     * Returns false when there is no URL. Otherwise the checks short-circuit: forceUrlDisplay or a
     * flavor that cannot generate leads returns true without calling the service, and only when
     * both fail does it ask, in the background, whether the sponsor has lead progressions.
     */
    suspend fun canShowWebsiteButton() =
        if (!isSponsorInfoUrlExists) false
        else sponsorInfo?.forceUrlDisplay == true || !FlavorUtils.canGenerateLeads()
                || inBackground { businessService.isSponsorInfoWithLeadProgressions(sponsorInfo, true) }

    /**
     * The analytics page and app event below are sent straight away, before the profile fetch in
     * the coroutine finishes.
     */
    fun onWebsiteButtonClicked(sponsorUrl: String) {
        // With the deliverability check on, the profile is refreshed before deciding. On a
        // GenericError the decision uses the email flags already held.
        if (sponsorInfo?.emailDeliverableCheckEnabled == true) {
            // Cleared first so that posting the same URL again still reaches observers as a new
            // value.
            _showEmailEditDialogState.value = null
            viewModelScope.launch {
                val result = profilingService.fetchProfile()
                // Note: if error, continue anyway (no error popup)
                if (result is NetworkResult.Success) {
                    userSessionManager.updatedUserProfile(result.value)
                    isForceEmailCheck = userSessionManager.isForceEmailCheck
                    isEmailDeliverable = userSessionManager.isEmailDeliverable
                }
                // Proceed into url. Else, show the edit email dialog
                if (!isForceEmailCheck && isEmailDeliverable)
                    postNavigationDestination(NavigableDestination.SponsorInfoUrlInFullScreenWebview(sponsorInfo?.title, sponsorUrl))
                else
                    _showEmailEditDialogState.value = sponsorUrl
            }
        } else
            postNavigationDestination(NavigableDestination.Deeplink(sponsorUrl, sponsorInfo?.openURLinExternalBrowser == true))

        // Runs on both branches, whatever the email check later decides.
        sponsorInfo?.run {
            analyticsManager.sendPage(AnalyticsPage.PARTNER_WEBSITE_URL, this.title)
            appEventsService.trackAppEvent(appEventsService.createSponsorInfoWebsiteClickedAppEvent(this.id(), sponsorUrl))
        }
    }

    /**
     * Only tracks the click here; subclasses override it to perform the actual sharing.
     */
    open fun onShareButtonClicked() {
        sponsorInfo?.run {
            appEventsService.trackAppEvent(appEventsService.createSponsorInfoShareClickedAppEvent(this))
        }
    }

    /**
     * Entry point once the user picks campuses; the whole list goes to postSponsorLead, whose
     * non-EVENT progression check reads only the first campus.
     */
    fun onContactSponsorInfoCampusListSelected(leadType: SponsorLeadEngagmentType, sponsorId: SponsorId,
                                               campusList: List<SponsorCampus>) {
        postSponsorLead(leadType, sponsorId, campusList)
    }

    /**
     * When a chat lead already exists for this sponsor and campus, the chat opens at once;
     * otherwise the request goes through the lead flow with a one-element campus list, or null
     * when there is no campus.
     */
    private fun onContactChatSelected(sourceType: SponsorLeadEngagmentType, sponsorId: SponsorId, campus: SponsorCampus?) {
        val isProgressionExists = businessService.isLeadProgressionExistsForSponsorInfo(sourceType, sponsorInfo?.id, campus?.id)
        if (isProgressionExists)
            _openWhatsAppState.value = sponsorInfo?.whatsappUrl
        else
            postSponsorLead(sourceType, sponsorId, campus?.let { listOf(it) })
    }


    /**
     * Keeps campuses that already carry a lead. A campus with formations, or without a
     * campus-level lead, is kept as a copy holding only the formations that have a lead, and is
     * dropped if none do. A campus without formations but with a campus-level lead is kept
     * unchanged. Example: A with f1 and f2, only f2 led, gives A[f2]; B without formations but led
     * stays B; C without formations or lead is dropped. A null input gives an empty list.
     */
    fun getCampusWithLead(engagmentType: SponsorLeadEngagmentType, sponsorInfoId: String,
                          sponsorInfoCampusList: List<SponsorCampus>?): List<SponsorCampus> {
        return mutableListOf<SponsorCampus>().let { campusListResult ->
            sponsorInfoCampusList?.onEach { campus ->
                if (!campus.sponsorFormations.isNullOrEmpty() ||
                    !businessService.isLeadProgressionExistsForSponsorInfo(engagmentType, sponsorInfoId, campus.id)) {
                    mutableListOf<SponsorFormation>().also { formationResultList ->
                        campus.sponsorFormations?.forEach { formation ->
                            if (businessService.isLeadProgressionExistsForSponsorInfo(engagmentType, sponsorInfoId, campus.id, formation.id))
                                formationResultList.add(formation)
                        }
                    }.also { formationResultList ->
                        if (formationResultList.isNotEmpty()) {
                            campusListResult.add(campus.copy(sponsorFormations = formationResultList))
                        }
                    }
                } else {
                    campusListResult.add(campus)
                }
            }
            campusListResult
        }
    }

    /**
     * Returns true only when consent was already given and the confirmation dialog is shown
     * directly. The three dialog states are cleared first, so a repeated source type still
     * triggers observers.
     */
    private fun postSponsorLead(sourceType: SponsorLeadEngagmentType, sponsorId: SponsorId, campusList: List<SponsorCampus>?): Boolean {
        _showLeadInformationConfirmationDialogState.value = null
        _showSchoolContactAcceptanceDialogState.value = null
        _showLeadAlreadySentDialogState.value = null
        // EVENT sends no contact-click analytics here.
        if (sourceType == SponsorLeadEngagmentType.WHATSAPP)
            sendAnalyticsClickEvent(AnalyticsConstants.CONTACT_METHOD.WHATSAPP)
        else if (sourceType == SponsorLeadEngagmentType.SPONSOR_BROCHURE)
            sendAnalyticsClickEvent(AnalyticsConstants.CONTACT_METHOD.BROCHURE)
        else if (sourceType == SponsorLeadEngagmentType.SPONSOR)
            sendAnalyticsClickEvent(AnalyticsConstants.CONTACT_METHOD.CALL)

        // EVENT leads are checked against the event id and every campus id; the other types are
        // checked against the sponsor id and only the first campus.
        val leadProgressionExists =
            if (sourceType == SponsorLeadEngagmentType.EVENT)
                businessService.isLeadProgressionExistsForEvent(event?.id, campusList?.mapNotNull { it.id })
            else
                businessService.isLeadProgressionExistsForSponsorInfo(sourceType, sponsorInfo?.id, campusList?.firstOrNull()?.id)

        if (!leadProgressionExists) {
            //Store data to post after confirm dialog
            pendingConsentContactSourceType = sourceType
            pendingSponsorId = sponsorId
            pendingCampusList = campusList

            // With consent already given the consent dialog is skipped; otherwise that dialog must
            // be validated before the confirmation dialog can show.
            isSchoolContactAccepted = SponsorsUtils.isSchoolContactAccepted(userSessionManager)
            if (isSchoolContactAccepted) {
                _showLeadInformationConfirmationDialogState.value = sourceType
                return true
            }
            _showSchoolContactAcceptanceDialogState.value = sourceType
        } else {
            _showLeadAlreadySentDialogState.value = sourceType
        }
        return false
    }

    /**
     * Does nothing unless a lead is pending. On a GenericError the consent dialog stays open with
     * the error shown; on success it closes and the confirmation dialog opens for the passed
     * source type. Any other result leaves the states as they are.
     */
    fun onSchoolContactAcceptanceDialogValidateButtonClicked(sourceType: SponsorLeadEngagmentType?) {
        AnalyticsUtils.trackRGPDPopinSchoolContactAccept(analyticsManager)
        _postSchoolContactAcceptanceErrorState.value = null
        if (pendingConsentContactSourceType != null) {
            viewModelScope.launch {
                when (val result = SponsorsUtils.acceptSchoolContact(profilingService)) {
                    is NetworkResult.GenericError -> {
                        _postSchoolContactAcceptanceErrorState.value = Pair(true, result.error)
                    }
                    is NetworkResult.Success -> {
                        _showSchoolContactAcceptanceDialogState.value = null
                        isSchoolContactAccepted = true
                        _showLeadInformationConfirmationDialogState.value = sourceType
                    }
                }
            }
        }
    }

    /**
     * Clearing the pending type and id makes a later confirmation validation post nothing.
     */
    open fun onSchoolContactAcceptanceDialogDismissed() {
        _showSchoolContactAcceptanceDialogState.value = null
        _postSchoolContactAcceptanceErrorState.value = null
        pendingConsentContactSourceType = null
        pendingSponsorId = null
        AnalyticsUtils.trackRGPDPopinSchoolContactRefuse(analyticsManager)
    }


    /**
     * Posts only when the pending type, pending sponsor id and sponsorInfo are all set. EVENT
     * leads use event?.id as the object id, so a null event posts nothing in doPostSponsorLead.
     */
    open fun onLeadInformationConfirmationDialogValidated() {
        pendingConsentContactSourceType?.let { sourceType ->
            pendingSponsorId?.let { sponsorId ->
                sponsorInfo?.let {sponsorInfo ->
                    if (sourceType == SponsorLeadEngagmentType.EVENT)
                        doPostSponsorLead(sourceType, event?.id, sponsorId, pendingCampusList)
                    else
                        doPostSponsorLead(sourceType, sponsorInfo.id, sponsorId, pendingCampusList)

                    pendingConsentContactSourceType = null
                    pendingSponsorId = null
                }
            }
        }
    }

    /**
     * A null or empty objectId skips everything, including the toast and analytics. Nothing is
     * read back from submitSponsorLead here; the toast and chat opening follow the call directly.
     */
    private fun doPostSponsorLead(engagmentType: SponsorLeadEngagmentType, objectId: String?, sponsorId: SponsorId, campusList: List<SponsorCampus>?) {
        if (!objectId.isNullOrEmpty()) {
            businessService.submitSponsorLead(sponsorId.id, engagmentType, objectId, campusList)

            //WhatsApp case: open the chat once the lead is sent
            if (engagmentType == SponsorLeadEngagmentType.WHATSAPP)
                // Marks the chat for afterLeadSent to open once the lead is submitted.
                pendingChatOpeningType = engagmentType

            //Show message to user
            hasPendingToastToDisplay = true
            afterLeadSent()

            //Analytics
            if (engagmentType == SponsorLeadEngagmentType.EVENT)
                BusinessAnalyticsUtils.trackLeadSubscribeEventEvent(analyticsManager, sponsorInfo, event)
            else if (SponsorLeadEngagmentType.SPONSOR_BROCHURE == engagmentType)
                AnalyticsUtils.trackSchoolContactLeadEvent(analyticsManager, sponsorInfo?.title, AnalyticsConstants.CONTACT_METHOD.BROCHURE)
            else if (engagmentType == SponsorLeadEngagmentType.WHATSAPP)
                AnalyticsUtils.trackSchoolContactLeadEvent(analyticsManager, sponsorInfo?.title, AnalyticsConstants.CONTACT_METHOD.WHATSAPP)
            else if (engagmentType == SponsorLeadEngagmentType.SPONSOR)
                AnalyticsUtils.trackSchoolContactLeadEvent(analyticsManager, sponsorInfo?.title, AnalyticsConstants.CONTACT_METHOD.CALL)
        }
    }

    /**
     * Each flag is reset after use, so a second call without a new lead shows nothing.
     */
    private fun afterLeadSent() {
        //Toast messages
        if (hasPendingToastToDisplay) {
            _showLeadSentConfirmationMessageState.value = sponsorInfo?.displayColor
        }
        hasPendingToastToDisplay = false

        //Chat window
        pendingChatOpeningType?.let {
            if (it == SponsorLeadEngagmentType.WHATSAPP) {
                _openWhatsAppState.value = sponsorInfo?.whatsappUrl
            }
            pendingChatOpeningType = null
        }
    }

    /**
     * Does nothing without sponsorInfo; otherwise it sends both the analytics click and the app
     * event for the contact method.
     */
    private fun sendAnalyticsClickEvent(method: AnalyticsConstants.CONTACT_METHOD) {
        sponsorInfo?.let {
            AnalyticsUtils.trackSchoolContactClickEvent(analyticsManager, it.title, method)
            appEventsService.trackAppEvent(appEventsService.createSponsorInfoContactClickedAppEvent(it.id(), method))
        }
    }

}
