/*
 * Holds a level's number and xp, its free and premium bonus lists (empty by default) and a
 * nullable membersCount.
 */
package com.jaldevan.balthazar.android.gamification.model

data class GamingLevel(
    val level: Int,
    val xp: Int,
    val freeBonuses: List<GamingLevelBonusStatus> = listOf(),
    val premiumBonuses: List<GamingLevelBonusStatus> = listOf(),
    val membersCount: Long? = null
) {

}
