/*
 * Links the type strings carried by the network entity to enum constants, with UNKNOWN standing in
 * for a null or unmatched string. The companion groups the sponsor-related constants and does the
 * lookup from string to constant that the mapper uses; apiValue goes the other way for the inverse
 * mapper.
 */
package com.jaldevan.balthazar.android.progressionsV2.model

enum class ProgressionV2Type(private val apiValue: String?) {

    UNKNOWN(null),

    CHALLENGE("challenge"),
    EXERCISE("exercise"),
    QUIZ("quiz"),
    SURVEY_QUIZ("survey"),
    SPONSORINFO_BROCHURE("sponsorinfo_brochure"),
    SPONSORINFO_APPOINTMENTS("sponsorinfo_appointments"),
    EVENT("event"),
    SPONSORINFO_CALL("sponsorinfo_phone"),
    SPONSORINFO_WHATSAPP("sponsorinfo_whatsapp"),
    SPONSORINFO_MESSENGER("sponsorinfo_messenger"),
    SPONSORINFO_SCHOOL_BASKET("sponsorinfo_schoolbasket"),
    SPONSORINFO_SHARE("sponsorinfo_share"),
    SPONSORED_CATEGORY("sponsoredCategory");

    fun apiValue(): String? {
        return apiValue
    }

    companion object {

        /**
         * Holds nine constants and leaves out CHALLENGE, EXERCISE, QUIZ, SURVEY_QUIZ and UNKNOWN.
         */
        val ALL_SPONSOR_PROGRESSION_TYPES = arrayOf(
            EVENT,
            SPONSORINFO_BROCHURE,
            SPONSORINFO_APPOINTMENTS,
            SPONSORINFO_CALL,
            SPONSORINFO_SCHOOL_BASKET,
            SPONSORINFO_WHATSAPP,
            SPONSORINFO_MESSENGER,
            SPONSORINFO_SHARE,
            SPONSORED_CATEGORY
        )

        fun fromApiValue(value: String?): ProgressionV2Type {
            if (value == null) return UNKNOWN
            // Scans the constants with an exact, case-sensitive match, so both "Quiz" and
            // "sponsorinfo_call" give UNKNOWN because SPONSORINFO_CALL uses "sponsorinfo_phone".
            for (v in values()) {
                if (value == v.apiValue) {
                    return v
                }
            }
            return UNKNOWN
        }
    }

}
