/*
 * Declares the callbacks a view must provide for ad redirects: opening a URL, with the external
 * browser off by default, hiding the click progress, and opening a sponsor screen.
 */
package com.jaldevan.balthazar.android.ui.ads

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType

interface IAdRedirectView {
     fun launchUrlIntent(redirectUrl: String?, openInExternalBrowser: Boolean = false)
     fun hideAdClickedProgress()
     fun launchSponsorScreen(
          sponsorInfoId: String?,
          content: SponsorInfoWithMedias?,
          sourceType: SponsorLeadEngagmentType?,
          customColorCode: String? = null)
}
