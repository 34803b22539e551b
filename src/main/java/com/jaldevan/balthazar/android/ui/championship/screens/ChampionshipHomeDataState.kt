/*
 * Two UI states for the championship home card: the member's own championship info, which may be
 * null, and a window of ranks from the member's pool with the member's position.
 */
package com.jaldevan.balthazar.android.ui.championship.screens

import com.jaldevan.balthazar.android.gamification.model.MemberChampionshipInfo
import com.jaldevan.balthazar.android.gamification.network.entities.ApiPoolRank

sealed class ChampionshipHomeDataState {
    data class MemberChampionshipData(val info: MemberChampionshipInfo?):ChampionshipHomeDataState()
    data class PoolChampionshipData(val poolRanks: List<ApiPoolRank>, val memberDisplayPosition:Int?):ChampionshipHomeDataState()
}
