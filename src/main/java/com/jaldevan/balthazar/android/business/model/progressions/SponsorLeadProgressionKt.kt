/*
 * Declares the string keys for sponsor lead progression fields and for their nested engagement and
 * appointment entries; the JvmName annotation lets Java callers reach them as static constants on
 * SponsorLeadProgressionKt.
 */
@file:JvmName("SponsorLeadProgressionKt")

package com.jaldevan.balthazar.android.business.model.progressions

const val SPONSORINFO_PROGRESSION_SPONSOR_ID = "sponsorId"
const val SPONSORINFO_PROGRESSION_ENGAGEMENTS = "engagements"
const val SPONSORINFO_PROGRESSION_ENGAGEMENT_DATE = "date"
const val SPONSORINFO_PROGRESSION_ENGAGEMENT_FORMATION_ID = "formationId"
const val SPONSORINFO_PROGRESSION_ENGAGEMENT_CAMPUS_ID = "campusId"
const val SPONSORINFO_PROGRESSION_ENGAGEMENT_APPOINTMENTS = "appointments"
const val SPONSORINFO_PROGRESSION_ENGAGEMENT_APPOINTMENT_DAY = "day"
const val SPONSORINFO_PROGRESSION_ENGAGEMENT_APPOINTMENT_SLOT = "slot"
/**
 * Unlike the other engagement keys, this value matches the name of no Engagement property.
 */
const val SPONSORINFO_PROGRESSION_ENGAGEMENT_SOURCE = "source"
const val SPONSORINFO_PROGRESSION_SUBMITTED_MEDIAS = "submittedMedias"
