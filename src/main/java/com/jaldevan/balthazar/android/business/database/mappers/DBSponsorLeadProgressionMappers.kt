/*
 * Converts sponsor lead progressions to and from their database rows. The forward mapper stores a
 * SponsorLeadProgression through toProgressionData, and any other progression through its raw
 * data. The inverse mapper rebuilds a SponsorLeadProgression by reading that same data map back
 * with the same keys, skipping entries whose type does not match. toProgressionData is the shared
 * format: engagement dates go through ISO8601DateFormatter and appointment days through
 * DateFormatter, and the inverse parses each with the matching formatter. Changing a key or a
 * format on one side means changing the other side too.
 */
package com.jaldevan.balthazar.android.business.database.mappers

import com.jaldevan.balthazar.android.business.database.entities.DBSponsorLeadProgression
import com.jaldevan.balthazar.android.business.model.progressions.SPONSORINFO_PROGRESSION_ENGAGEMENTS
import com.jaldevan.balthazar.android.business.model.progressions.SPONSORINFO_PROGRESSION_ENGAGEMENT_APPOINTMENTS
import com.jaldevan.balthazar.android.business.model.progressions.SPONSORINFO_PROGRESSION_ENGAGEMENT_APPOINTMENT_DAY
import com.jaldevan.balthazar.android.business.model.progressions.SPONSORINFO_PROGRESSION_ENGAGEMENT_APPOINTMENT_SLOT
import com.jaldevan.balthazar.android.business.model.progressions.SPONSORINFO_PROGRESSION_ENGAGEMENT_CAMPUS_ID
import com.jaldevan.balthazar.android.business.model.progressions.SPONSORINFO_PROGRESSION_ENGAGEMENT_DATE
import com.jaldevan.balthazar.android.business.model.progressions.SPONSORINFO_PROGRESSION_ENGAGEMENT_FORMATION_ID
import com.jaldevan.balthazar.android.business.model.progressions.SPONSORINFO_PROGRESSION_ENGAGEMENT_SOURCE
import com.jaldevan.balthazar.android.business.model.progressions.SPONSORINFO_PROGRESSION_SPONSOR_ID
import com.jaldevan.balthazar.android.business.model.progressions.SPONSORINFO_PROGRESSION_SUBMITTED_MEDIAS
import com.jaldevan.balthazar.android.business.model.progressions.SponsorLeadProgression
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.DateFormatter
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.progressions.model.SponsorAppointmentDate
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type
import java.util.Calendar

/**
 * A progression (from the backend or local) to its stored row; the data map keeps the progression's
 * raw data without null values.
 */
class DBSponsorLeadProgressionMapper : Mapper<ProgressionV2, DBSponsorLeadProgression> {

    override fun map(model: ProgressionV2?): DBSponsorLeadProgression? {
        return model?.let {
            DBSponsorLeadProgression().apply {
                member = it.member
                contentId = it.contentId
                // The type is stored as its API value and is read back with
                // ProgressionV2Type.fromApiValue.
                type = it.type?.apiValue()
                // A SponsorLeadProgression is serialised from its typed fields; other progressions
                // fall back to rawData. There, mapNotNull drops pairs whose value is null, e.g.
                // {a=1, b=null} becomes {a=1}. With no rawData the column stays null.
                data = (it as? SponsorLeadProgression)?.toProgressionData()
                    ?: it.rawData?.mapNotNull { (key, value) -> value?.let { key to it } }?.toMap()
                userUpdateAt = ISO8601DateFormatter.formatDate(it.userUpdatedAtDate)
            }
        }
    }
}

/**
 * A stored row to a SponsorLeadProgression, read back from its data map (same keys as
 * toProgressionData).
 */
class DBSponsorLeadProgressionInverseMapper : Mapper<DBSponsorLeadProgression, SponsorLeadProgression> {

    override fun map(model: DBSponsorLeadProgression?): SponsorLeadProgression? {
        return model?.let { db ->
            val data = db.data ?: emptyMap()
            // Entries of the engagement list that are not maps are dropped; a missing or non-list
            // value gives an empty mutable list.
            val engagements = (data[SPONSORINFO_PROGRESSION_ENGAGEMENTS] as? List<*>)
                ?.mapNotNull { (it as? Map<*, *>)?.toEngagement() }
                ?.toMutableList() ?: mutableListOf()
            SponsorLeadProgression(
                sponsorId = data[SPONSORINFO_PROGRESSION_SPONSOR_ID] as? String,
                engagementType = SponsorLeadEngagmentType.fromProgressionV2Type(db.type),
                engagements = engagements,
                submittedMedias = (data[SPONSORINFO_PROGRESSION_SUBMITTED_MEDIAS] as? List<*>)?.filterIsInstance<String>()
            ).apply {
                member = db.member
                contentId = db.contentId
                type = ProgressionV2Type.fromApiValue(db.type)
                // rawData keeps the whole stored map, including keys that are not read into typed
                // fields.
                rawData = data.toMutableMap()
                userUpdatedAtDate = ISO8601DateFormatter.parseISOString(db.userUpdateAt)
            }
        }
    }

    /**
     * Each field is read with a safe cast, so a missing or wrongly typed value becomes null
     * instead of throwing.
     */
    private fun Map<*, *>.toEngagement(): SponsorLeadProgression.Engagement {
        val appointments = (this[SPONSORINFO_PROGRESSION_ENGAGEMENT_APPOINTMENTS] as? List<*>)
            ?.mapNotNull { appointment ->
                (appointment as? Map<*, *>)?.let {
                    // Appointment days are parsed with DateFormatter, matching how
                    // toProgressionData writes them, and are wrapped in a Calendar only when
                    // parsing gives a date.
                    val day = DateFormatter.parseISOString(it[SPONSORINFO_PROGRESSION_ENGAGEMENT_APPOINTMENT_DAY] as? String)
                    val slot = (it[SPONSORINFO_PROGRESSION_ENGAGEMENT_APPOINTMENT_SLOT] as? String)
                        ?.let { slot -> SponsorAppointmentDate.AppointmentSlot.fromApiValue(slot) }
                    SponsorAppointmentDate(day?.let { date -> Calendar.getInstance().apply { time = date } }, slot)
                }
            }?.toMutableList() ?: mutableListOf()
        return SponsorLeadProgression.Engagement(
            date = ISO8601DateFormatter.parseISOString(this[SPONSORINFO_PROGRESSION_ENGAGEMENT_DATE] as? String),
            campusId = this[SPONSORINFO_PROGRESSION_ENGAGEMENT_CAMPUS_ID] as? String,
            formationId = this[SPONSORINFO_PROGRESSION_ENGAGEMENT_FORMATION_ID] as? String,
            triggeredFrom = this[SPONSORINFO_PROGRESSION_ENGAGEMENT_SOURCE] as? String,
            appointments = appointments
        )
    }
}

/**
 * Progression data as stored and sent: null values are left out; engagement dates are ISO 8601,
 * appointment days are plain dates.
 */
fun SponsorLeadProgression.toProgressionData(): Map<String, Any> {
    val data = mutableMapOf<String, Any>()
    sponsorId?.let { data[SPONSORINFO_PROGRESSION_SPONSOR_ID] = it }
    // The engagements key is always written, as an empty list when there are none.
    data[SPONSORINFO_PROGRESSION_ENGAGEMENTS] = engagements.map { engagement ->
        val engagementData = mutableMapOf<String, Any>()
        // The engagement date is written in ISO 8601 and left out when null.
        engagement.date?.let { ISO8601DateFormatter.formatDate(it) }?.let { engagementData[SPONSORINFO_PROGRESSION_ENGAGEMENT_DATE] = it }
        engagement.campusId?.let { engagementData[SPONSORINFO_PROGRESSION_ENGAGEMENT_CAMPUS_ID] = it }
        engagement.formationId?.let { engagementData[SPONSORINFO_PROGRESSION_ENGAGEMENT_FORMATION_ID] = it }
        engagement.triggeredFrom?.let { engagementData[SPONSORINFO_PROGRESSION_ENGAGEMENT_SOURCE] = it }
        // With no appointments the key is left out entirely; the inverse mapper reads that back as
        // an empty list.
        if (engagement.appointments.isNotEmpty()) {
            engagementData[SPONSORINFO_PROGRESSION_ENGAGEMENT_APPOINTMENTS] = engagement.appointments.map { appointment ->
                val appointmentData = mutableMapOf<String, Any>()
                // selectedDate is a Calendar; only its time is formatted, with the plain
                // DateFormatter rather than ISO 8601.
                appointment.selectedDate?.let { appointmentData[SPONSORINFO_PROGRESSION_ENGAGEMENT_APPOINTMENT_DAY] = DateFormatter.formatDate(it.time) }
                appointment.slot?.let { appointmentData[SPONSORINFO_PROGRESSION_ENGAGEMENT_APPOINTMENT_SLOT] = it.apiValue }
                appointmentData
            }
        }
        engagementData
    }
    submittedMedias?.let { data[SPONSORINFO_PROGRESSION_SUBMITTED_MEDIAS] = it }
    return data
}
