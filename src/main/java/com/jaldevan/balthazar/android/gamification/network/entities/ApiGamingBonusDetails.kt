/*
 * Describes one gaming bonus: its identity, display text and icon, a count defaulting to 0, its
 * expiry as text, and optional activation details.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiGamingBonusDetails (
    var id: String?,
    var type: String?,
    var title: String?,
    var description: String?,
    var icon: String?,
    var count: Int? = 0,
    var expiresAt: String?,
    var trigger: ApiGamingBonusActivatedDetails?
)
