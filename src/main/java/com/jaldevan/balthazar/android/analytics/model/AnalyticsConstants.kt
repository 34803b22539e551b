package com.jaldevan.balthazar.android.analytics.model

/**
 * Values sent as event parameters; each entry is sent as its lower-case name.
 */
object AnalyticsConstants {

    enum class CONTACT_METHOD {
        CALL,
        WHATSAPP,
        BROCHURE;

        val analyticsValue: String get() = name.lowercase()
    }

    enum class STUDY_CONTENT_TYPE {
        COURSE,
        ANNAL;

        val analyticsValue: String get() = name.lowercase()
    }
}
