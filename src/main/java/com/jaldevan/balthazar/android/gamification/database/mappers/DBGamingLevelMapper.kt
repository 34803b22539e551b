/*
 * Turns a GamingLevel into a DBGamingLevel row, copying level, xp and member count and serializing
 * each bonus list to JSON text. Each GamingLevelBonusStatus becomes an ApiGamingLevelBonus with
 * its date formatted as an ISO string, and the list is written with a Moshi adapter for
 * DBGamingLevelInverseMapper to read back.
 */
package com.jaldevan.balthazar.android.gamification.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.gamification.database.entities.DBGamingLevel
import com.jaldevan.balthazar.android.gamification.model.GamingLevel
import com.jaldevan.balthazar.android.gamification.model.GamingLevelBonusStatus
import com.jaldevan.balthazar.android.gamification.network.entities.ApiGamingLevelBonus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * The bonus lists are stored as JSON strings, in the API's shape (id, ISO winDate).
 */
class DBGamingLevelMapper(moshi: Moshi) : Mapper<GamingLevel, DBGamingLevel> {

    /**
     * Must describe the same List<ApiGamingLevelBonus> type as the adapter in
     * DBGamingLevelInverseMapper, since that mapper decodes what this one writes.
     */
    private val adapter: JsonAdapter<List<ApiGamingLevelBonus>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ApiGamingLevelBonus::class.java))

    override fun map(model: GamingLevel?): DBGamingLevel? {
        return model?.let {
            DBGamingLevel().apply {
                level = it.level
                xp = it.xp
                // An empty bonus list is written as "[]", which the inverse mapper decodes back to
                // an empty list.
                freeBonusesAsJson = adapter.toJson(toApiBonuses(it.freeBonuses))
                premiumBonusesAsJson = adapter.toJson(toApiBonuses(it.premiumBonuses))
                membersCount = it.membersCount
            }
        }
    }

    private fun toApiBonuses(bonuses: List<GamingLevelBonusStatus>): List<ApiGamingLevelBonus> {
        return bonuses.map { bonus ->
            ApiGamingLevelBonus().apply {
                id = bonus.bonusId
                winDate = ISO8601DateFormatter.formatDate(bonus.winDate)
            }
        }
    }
}
