/*
 * Holds a button's nullable, mutable label and deeplink for Moshi JSON mapping.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiGamingButtonConfig(
    var label: String?,
    var deeplink: String?
)
