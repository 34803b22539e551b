package com.jaldevan.balthazar.android.ui.main.partners.details

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.content.model.MediaWithFile

/**
 * State of the sponsor info screen. The contents and their medias are matched by position. The
 * show* properties are the screen's names for the availability flags set by the view model.
 */
data class SponsorInfoUIState(
    val sponsorInfoWithMedias: SponsorInfoWithMedias?,
    val sponsorInfoContentList: List<SponsorInfoContent>,
    val sponsorContentMediaList: List<MediaWithFile?>,
    val isShareTextEnable: Boolean = false,
    val shareLabel: String? = null,
    val shareText: String? = null,
    val isBrochureUrlEnable: Boolean = false,
    val isPhoneNumberEnable: Boolean = false,
    val isWhatsappEnabled: Boolean = false,
    val canShowWebsiteButton: Boolean = false,
    val displayUrlLabel: String? = null,
    val eventsTabDisplayed: Boolean = false,
    val tabEnabled: Boolean = false,
    val exerciseTitle: String? = null
) {
    val showShareButton: Boolean get() = isShareTextEnable
    val showCallButton: Boolean get() = isPhoneNumberEnable
    val showWhatsappButton: Boolean get() = isWhatsappEnabled
    val showBrochureButton: Boolean get() = isBrochureUrlEnable
    val showWebsiteButton: Boolean get() = canShowWebsiteButton
    val showEventsButton: Boolean get() = eventsTabDisplayed

    // The quiz button is shown when the sponsor info has an exercise with a title.
    val showQuizButton: Boolean get() = tabEnabled
    val quizButtonLabel: String? get() = exerciseTitle
}
