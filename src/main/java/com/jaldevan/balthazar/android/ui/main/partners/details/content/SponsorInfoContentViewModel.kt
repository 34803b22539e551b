/*
 * Turns a sponsor record and one of its content entries into a SponsorInfoContentUIState,
 * published through LiveData. It also reports the first start of each video as an app event.
 * loadData should run first, because it sets the inherited sponsorInfo that onVideoStarted reads
 * for the event's sponsor id. The view observes getDataState(), and nothing is posted when any
 * input is missing.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.content

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.business.service.createSponsorInfoVideoStarted
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactViewModel
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.launch

class SponsorInfoContentViewModel(
    businessService: IBusinessService,
    appEventsManager: AppEventsService,
    userSessionManager: UserSessionManager,
    profilingService: IProfilingService,
    analyticsManager: IAnalyticsManager
) : BaseSponsorInfoWithContactViewModel(businessService, appEventsManager, userSessionManager, profilingService, analyticsManager) {

    private val _dataState = MutableLiveData<SponsorInfoContentUIState>()
    /**
     * Ids of videos already reported, so replaying a video sends no further event for the life of
     * this view model.
     */
    private val videoStartedList = hashSetOf<String>()

    fun loadData(sponsorInfoWithMedias: SponsorInfoWithMedias?, sponsorInfoContent: SponsorInfoContent?) {
        val info = sponsorInfoWithMedias?.sponsorInfo
        // Assigned before the null check, so incomplete input still replaces, and may clear, the
        // previous sponsor.
        sponsorInfo = info
        if (sponsorInfoWithMedias != null && sponsorInfoContent != null && info != null) {
            // viewModelScope runs on the main thread, which setting LiveData.value requires, and
            // the work is cancelled when the view model is cleared.
            viewModelScope.launch {
                // Takes the first media whose id equals the content's media reference; null
                // entries never match, and no match leaves contentMedia null.
                val contentMedia = sponsorInfoWithMedias.medias.find { it?.media?.id == sponsorInfoContent.media }
                val showWebsiteButton = canShowWebsiteButton()
                // Null content becomes an empty string. The share button shows only for non-empty
                // shareText, and the WhatsApp button only for a non-empty whatsappUrl.
                _dataState.value = SponsorInfoContentUIState(
                    contentTitle = sponsorInfoContent.title,
                    htmlContent = sponsorInfoContent.content ?: "",
                    isHTMLContentFormatted = sponsorInfoContent.isContentFormatted,
                    contentMedia = contentMedia,
                    sponsorInfoColorCode = info.displayColor,
                    openUrlsInExternalBrowser = sponsorInfoContent.openUrlInExternalBrowser,
                    showShareButton = !info.shareText.isNullOrEmpty(),
                    shareButtonLabel = info.shareLabel,
                    shareText = info.shareText,
                    showBrochureButton = info.isBrochureEnabled,
                    showCallButton = info.isCallEnabled,
                    showWhatsappButton = !info.whatsappUrl.isNullOrEmpty(),
                    showWebsiteButton = showWebsiteButton,
                    websiteButtonLabel = info.displayUrlLabel,
                    sponsorInfo = sponsorInfoWithMedias,
                    sponsorInfoCampusList = info.campusList,
                )
            }
        }
    }

    /**
     * For example, starting video "a" twice tracks one event, and starting "b" afterwards tracks a
     * second.
     */
    fun onVideoStarted(videoUrl: String?, videoId: String) {
        if (!videoStartedList.contains(videoId)) {
            videoStartedList.add(videoId)
            // Trigger app event
            appEventsService.trackAppEvent(
                appEventsService.createSponsorInfoVideoStarted(
                    sponsorInfo?.id(),
                    videoUrl
                )
            )
        }
    }

    /**
     * Returns the same instance on every call; observers receive each state that loadData posts.
     */
    fun getDataState(): MutableLiveData<SponsorInfoContentUIState> {
        return _dataState
    }
}
