/*
 * Declares the sponsor lead progression store: reads scoped by member, content and engagement
 * type, plus a local upsert, on top of the sync provider contract inherited from
 * IProgressionsV2Provider.
 */
package com.jaldevan.balthazar.android.business.database

import com.jaldevan.balthazar.android.business.model.progressions.SponsorLeadProgression
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.progressionsV2.service.IProgressionsV2Provider

interface IDBSponsorProgressionsManager : IProgressionsV2Provider {

    fun getAllSponsorsLeadsProgressions(): List<SponsorLeadProgression>

    fun getSponsorInfoLeadsProgression(sponsorInfoId: String): List<SponsorLeadProgression>

    fun getSponsorLeadProgressionForEngagementType(sponsorInfoOrEventId: String, engagmentType: SponsorLeadEngagmentType?): SponsorLeadProgression?

    fun updateSponsorLeadProgression(sponsorLeadProgression: SponsorLeadProgression)

}
