/*
 * Ties each sponsor lead engagement kind to the content child type it comes from and the
 * progression V2 type it is recorded as. It also looks a kind up from a progression V2 type's API
 * string.
 */
package com.jaldevan.balthazar.android.progressions.model

import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type

enum class SponsorLeadEngagmentType(private val source: ContentChildType?, private val progressionV2Type: ProgressionV2Type) {
    SPONSOR(
        ContentChildType.SPONSORINFO,
        ProgressionV2Type.SPONSORINFO_CALL
    ),
    SCHOOL_BASKET(
        ContentChildType.SCHOOL_BASKET,
        ProgressionV2Type.SPONSORINFO_SCHOOL_BASKET
    ),
    EVENT(
        ContentChildType.EVENT,
        ProgressionV2Type.EVENT
    ),
    SPONSOR_BROCHURE(
        ContentChildType.SPONSOR_BROCHURE,
        ProgressionV2Type.SPONSORINFO_BROCHURE
    ),
    MESSENGER(
        ContentChildType.MESSENGER,
        ProgressionV2Type.SPONSORINFO_MESSENGER
    ),
    WHATSAPP(
        ContentChildType.WHATSAPP,
        ProgressionV2Type.SPONSORINFO_WHATSAPP
    ),
    SHARE(
        ContentChildType.SHARE,
        ProgressionV2Type.SPONSORINFO_SHARE
    ),
    SPONSOR_APPOINTMENTS(
        ContentChildType.SPONSOR_APPOINTMENTS,
        ProgressionV2Type.SPONSORINFO_APPOINTMENTS
    ),
    /**
     * Has no content source, so source() returns null for it.
     */
    SPONSORED_CATEGORY(null, ProgressionV2Type.SPONSORED_CATEGORY),
    /**
     * Shares SPONSORINFO_CALL with SPONSOR; because the lookup below takes the first match in
     * declaration order, that API value resolves to SPONSOR, never AD.
     */
    AD(
        ContentChildType.AD,
        ProgressionV2Type.SPONSORINFO_CALL
    );

    fun source(): String? {
        return source?.apiValue()
    }

    fun progressionV2Type(): ProgressionV2Type {
        return progressionV2Type
    }

    companion object {
        /**
         * Compares the given string with each constant's progression V2 API value and returns null
         * when none matches.
         */
        fun fromProgressionV2Type(progressionV2TypeApiValue: String?): SponsorLeadEngagmentType? {
            return SponsorLeadEngagmentType.values().firstOrNull {
                it.progressionV2Type.apiValue() == progressionV2TypeApiValue
            }
        }
    }
}
