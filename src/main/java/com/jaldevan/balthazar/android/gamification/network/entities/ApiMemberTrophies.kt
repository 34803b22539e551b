/*
 * Mutable holder for this year's and last year's trophy lists, both starting empty.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiMemberTrophies {
    var thisYear: List<ApiTrophy>? = emptyList()
    var lastYear: List<ApiTrophy>? = emptyList()
}
