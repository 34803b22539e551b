/*
 * Holds whether a bonus trigger is enabled, plus the labels and button config shown once it is
 * activated.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiGamingBonusActivatedDetails(
    var enabled: Boolean = false,
    var buttonLabel: String?,
    var activatedTitle: String?,
    var activatedLabel: String?,
    var activatedButton: ApiGamingButtonConfig?,
    var alreadyActivatedBonusTypeLabel: String?,
)
