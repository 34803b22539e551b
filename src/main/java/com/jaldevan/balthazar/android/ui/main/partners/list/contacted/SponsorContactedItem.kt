/*
 * Holds one row of the contacted-sponsors list: the sponsor with its media, the campus the row
 * stands for (null when the row is not split by campus) and its engagement types.
 */
package com.jaldevan.balthazar.android.ui.main.partners.list.contacted

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType

data class SponsorContactedItem(
    val sponsorInfoWithMedias: SponsorInfoWithMedias?,
    val campus: SponsorCampus?,
    val leadsTypes: List<SponsorLeadEngagmentType>
)
