/*
 * Parcelable sponsor info entry with optional text, media and link fields, plus helpers that check
 * for the job-test type and pick the id used for app events.
 */
package com.jaldevan.balthazar.android.business.model.sponsors

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SponsorInfoContent(
        val id: String? = null,

        val title: String? = null,

        val subtitle: String? = null,

        val media: String? = null,

        val mediaPDF: String? = null,

        val content: String? = null,

        @Deprecated("Use id instead if available")
        val appEventSectionId: String? = null,

        val isContentFormatted: Boolean = true,

        val type: String? = null,

        val exercise: String? = null,

        val openUrlInExternalBrowser: Boolean = false,

        var parentSponsorInfo: String? = null

) : Parcelable {

    /**
     * Compares type ignoring case, so "JOBTEST" matches; a null type gives false.
     */
    fun isForJobTest() = "jobTest".equals(type, true)

    /**
     * Falls back to the deprecated section id only when id is null.
     */
    fun getIdForAppEvent() = id ?: appEventSectionId
}
