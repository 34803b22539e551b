/*
 * Enumerates media kinds together with the string used for each in API data, and maps such strings
 * back to their constant.
 */
package com.jaldevan.balthazar.android.content.model

enum class MediaType private constructor(private val apiValue: String) {
    UNKNOWN(""),
    AUDIO("audio"),
    VIDEO("video"),
    FILE("file"),
    IMAGE("image"),
    LOTTIE_ANIMATION("lottieAnimation");

    fun getApiValue(): String {
        return apiValue
    }

    companion object {
        fun fromApiValue(apiValue: String?): MediaType {
            // The match is exact and case-sensitive, and null or unmatched input gives UNKNOWN.
            apiValue ?: return UNKNOWN
            for (value in values()) {
                if (apiValue == value.getApiValue()) {
                    return value
                }
            }
            return UNKNOWN
        }
    }
}
