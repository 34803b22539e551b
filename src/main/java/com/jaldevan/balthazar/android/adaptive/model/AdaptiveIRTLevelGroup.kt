package com.jaldevan.balthazar.android.adaptive.model

import com.jaldevan.balthazar.android.content.network.entities.ApiQuizIRT

/**
 * IRT level group of a member on a quiz or a chapter. A quiz's IRT thresholds split the ability
 * scale (theta) in three: below "low" is LOW, above "high" is HIGH, in between (bounds included)
 * is MEDIUM.
 */
enum class AdaptiveIRTLevelGroup(private val apiValue: String) {
    LOW("low"),
    MEDIUM("medium"),
    HIGH("high");

    /**
     * The value sent in app events and read in the adaptive next steps.
     */
    fun toApiValue(): String = apiValue

    companion object {

        /**
         * Null for a null or unknown value; the match ignores case.
         */
        fun fromApiValue(value: String?): AdaptiveIRTLevelGroup? {
            return values().firstOrNull { it.apiValue.equals(value, ignoreCase = true) }
        }

        /**
         * Null when theta or a threshold is missing, so no group is guessed.
         */
        fun fromTheta(theta: Double?, thresholds: ApiQuizIRT.Thresholds?): AdaptiveIRTLevelGroup? {
            val low = thresholds?.low ?: return null
            val high = thresholds.high ?: return null
            theta ?: return null
            return when {
                theta < low -> LOW
                theta > high -> HIGH
                else -> MEDIUM
            }
        }
    }
}
