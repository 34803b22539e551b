/*
 * Rebuilds a GamingLevel from a stored DBGamingLevel row. Level, xp and member count are copied
 * unchanged. The free and premium bonus lists are stored as JSON text, so each is decoded with a
 * Moshi list adapter into ApiGamingLevelBonus objects and then turned into GamingLevelBonusStatus
 * entries, reading the shape written by DBGamingLevelMapper.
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

class DBGamingLevelInverseMapper(moshi: Moshi) : Mapper<DBGamingLevel, GamingLevel> {

    private val adapter: JsonAdapter<List<ApiGamingLevelBonus>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ApiGamingLevelBonus::class.java))

    override fun map(model: DBGamingLevel?): GamingLevel? {
        return model?.let {
            GamingLevel(
                it.level,
                it.xp,
                fromJson(it.freeBonusesAsJson),
                fromJson(it.premiumBonusesAsJson),
                it.membersCount
            )
        }
    }

    /**
     * Missing or unreadable JSON gives an empty list; bonuses without an id are dropped.
     */
    private fun fromJson(json: String?): List<GamingLevelBonusStatus> {
        if (json.isNullOrEmpty()) {
            return emptyList()
        }
        // A malformed string and a JSON null both end in the empty list below rather than failing
        // the whole level.
        val bonuses = try { adapter.fromJson(json) } catch (e: Exception) { null }
        // Example: [{"id":"b1","winDate":null},{"id":""}] gives a single status for b1, because
        // the entry with an empty id is skipped.
        return bonuses?.mapNotNull { bonus ->
            bonus.id?.takeIf { it.isNotEmpty() }?.let { id ->
                GamingLevelBonusStatus(id, ISO8601DateFormatter.parseISOString(bonus.winDate))
            }
        } ?: emptyList()
    }
}
