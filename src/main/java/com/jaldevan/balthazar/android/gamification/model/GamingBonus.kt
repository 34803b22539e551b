/*
 * Models one gamification bonus whose activation state comes from the clock: a non-null expiresAt
 * still in the future means activated. Activation is offered only when activableByUser is true,
 * count is positive and the bonus is not already active.
 */
package com.jaldevan.balthazar.android.gamification.model

import com.jaldevan.balthazar.android.content.model.MediaWithFile
import java.util.Date
import java.util.concurrent.TimeUnit

data class GamingBonus(
    val id: String = "",
    val type: String?,
    val title: String?,
    val description: String?,
    val icon: String?,
    val count: Int,
    val expiresAt: Date?,

    val activableByUser: Boolean,
    val activateButtonLabel: String?,
    val activatedLabel: String?,
    val activatedTitle: String?,
    val activatedButtonLabel: String?,
    val activatedButtonDeeplink: String?,
    val alreadyActivatedBonusTypeLabel: String?,
    var isDeactivatedByAlreadyActivatedBonusType: Boolean = false,
    var iconMediaWithFile: MediaWithFile? = null
) {

    fun getExpirationRemainingTimeInSeconds(): Long? {
        if (expiresAt != null) {
            // This is negative once expiresAt has passed. toSeconds truncates toward zero, so 500
            // ms left gives 0, which isActivated treats as not activated.
            val remainingTime = expiresAt.time - System.currentTimeMillis()
            return TimeUnit.MILLISECONDS.toSeconds(remainingTime)
        }
        return null
    }

    val isActivated: Boolean get() {
        val expirationRemainingTimeInSeconds = getExpirationRemainingTimeInSeconds()
        return expirationRemainingTimeInSeconds != null && expirationRemainingTimeInSeconds > 0
    }

    fun isActivableByConfigurationAndStatus(): Boolean {
        return activableByUser && count > 0 && !isActivated
    }
}
