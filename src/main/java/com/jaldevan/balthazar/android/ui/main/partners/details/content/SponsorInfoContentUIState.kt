/*
 * Holds everything the sponsor content screen shows: the title, the HTML body and its formatting
 * flag, an optional media item, a colour code, how links open, which action buttons appear and
 * their labels, and the sponsor record with its campus list.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.content

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.content.model.MediaWithFile

/**
 * Only showWebsiteButton and websiteButtonLabel have defaults (false and null), so callers may
 * leave them out.
 */
data class SponsorInfoContentUIState(
    val contentTitle: String?,
    val htmlContent: String,
    val isHTMLContentFormatted: Boolean,
    val contentMedia: MediaWithFile?,
    val sponsorInfoColorCode: String?,
    val openUrlsInExternalBrowser: Boolean,
    val showShareButton: Boolean,
    val shareButtonLabel: String?,
    val shareText: String?,
    val showBrochureButton: Boolean,
    val showCallButton: Boolean,
    val showWhatsappButton: Boolean,
    val showWebsiteButton: Boolean = false,
    val websiteButtonLabel: String? = null,
    val sponsorInfo: SponsorInfoWithMedias?,
    val sponsorInfoCampusList: List<SponsorCampus>,
)
