/*
 * Models a sponsor lead progression as a ProgressionV2 subtype: an optional sponsor id and
 * engagement type, a mutable list of engagements and optional submitted media strings. Each
 * Engagement holds a changeable date, optional campus, formation and trigger ids, and its own
 * appointment list.
 */
package com.jaldevan.balthazar.android.business.model.progressions

import com.jaldevan.balthazar.android.progressions.model.SponsorAppointmentDate
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import java.util.Date

class SponsorLeadProgression(
    val sponsorId: String?,
    val engagementType: SponsorLeadEngagmentType?,
    val engagements: MutableList<Engagement>,
    var submittedMedias: List<String>? = null
) : ProgressionV2() {

    /**
     * The appointments default is evaluated on each construction, so each engagement gets its own
     * empty list and appending to one never touches another.
     */
    data class Engagement(
        var date : Date?,
        val campusId: String? = null,
        val formationId: String? = null,
        val triggeredFrom : String? = null,
        var appointments : MutableList<SponsorAppointmentDate> = mutableListOf()
    )
}
