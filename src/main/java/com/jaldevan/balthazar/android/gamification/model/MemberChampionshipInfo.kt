/*
 * Groups a member's championship standing: division details, place and movement within the pool,
 * and the time left in seconds.
 */
package com.jaldevan.balthazar.android.gamification.model

import com.jaldevan.balthazar.android.gamification.network.entities.PoolRankMove

data class MemberChampionshipInfo(
    val divisionName: String?,
    val divisionMediaId: String?,
    val positionInPool: Int,
    val secondsLeft: Long,
    val positionIndicator: String?,
    val poolMove: PoolRankMove?
)
