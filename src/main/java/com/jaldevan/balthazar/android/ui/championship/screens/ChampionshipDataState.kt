/*
 * Models what a championship screen can show as a sealed hierarchy, so a `when` over it must
 * handle every case. The four cases are a ranked pool, an empty pool, a pool update notice with an
 * optional dismiss action, and the division overview.
 */
package com.jaldevan.balthazar.android.ui.championship.screens

import com.jaldevan.balthazar.android.gamification.model.MemberChampionshipInfo
import com.jaldevan.balthazar.android.gamification.network.entities.ApiChampionshipDivision
import com.jaldevan.balthazar.android.gamification.network.entities.ApiPoolRank

/**
 * Positions are zero-based indexes in ranks; -1 when absent.
 */
sealed class ChampionshipDataState {
    /**
     * lastMovedUpPosition and firstMovedDownPosition are indexes into ranks, on the same
     * zero-based scale as memberPosition. For example, memberPosition 0 is the first entry of
     * ranks.
     */
    data class PoolRanks(
        val ranks: List<ApiPoolRank>,
        val memberPosition: Int,
        val lastMovedUpPosition: Int,
        val firstMovedDownPosition: Int,
        val promotedLabel: String?,
        val relegatedLabel: String?
    ) : ChampionshipDataState()

    data class PoolEmpty(val title: String, val iconMediaId: String?) : ChampionshipDataState()

    /**
     * Because this is a data class, onDismiss takes part in equals. Lambdas compare by reference,
     * so two states that are otherwise identical but hold different lambda instances are unequal.
     */
    data class PoolUpdate(
        val titleText: String?,
        val subtitleText: String?,
        val iconImageId: String?,
        val onDismiss: (() -> Unit)? = null
    ) : ChampionshipDataState()

    data class DivisionInfo(
        val memberInfo: MemberChampionshipInfo?,
        val divisions: List<ApiChampionshipDivision>,
        val divisionsHelpLabel: String
    ) : ChampionshipDataState()
}
