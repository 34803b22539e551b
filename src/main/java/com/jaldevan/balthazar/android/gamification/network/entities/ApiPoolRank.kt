/*
 * Holds one member's row in a pool ranking; moveType passes the raw move string through
 * PoolRankMove.fromApiValue on every read.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiPoolRank {
    var avatarId: String? = null
    var displayName: String? = null
    var displayPosition: Int = 1
    var isLastOfMove: Boolean = false
    var memberId: String? = null
    var move: String? = null
    var statLabel: String? = null

    val moveType: PoolRankMove? get() = PoolRankMove.fromApiValue(move)
}
