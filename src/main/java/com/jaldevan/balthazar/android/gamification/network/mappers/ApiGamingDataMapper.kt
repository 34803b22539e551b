/*
 * Maps the API gaming payload to GamingData, copying the level, xp and streak counts directly and
 * turning every nested list into an empty list rather than null when the payload lacks it. Streak
 * history entries without a date are dropped. Bonus details go through ApiGamingBonusMapper and
 * are dropped when it returns null. Each level detail is kept, while its free and premium bonus
 * entries are filtered to those with a non-empty id.
 */
package com.jaldevan.balthazar.android.gamification.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.gamification.model.GamingData
import com.jaldevan.balthazar.android.gamification.model.GamingLevel
import com.jaldevan.balthazar.android.gamification.model.GamingLevelBonusStatus
import com.jaldevan.balthazar.android.gamification.model.GamingStreakHistoryDate
import com.jaldevan.balthazar.android.gamification.network.entities.ApiGamingData

class ApiGamingDataMapper: Mapper<ApiGamingData, GamingData> {

    override fun map(model: ApiGamingData?): GamingData? {
        if (model == null) {
            return null
        }

        return GamingData(
            model.level,
            model.xp,
            model.streak,
            model.bestStreak,
            model.streakHistory?.mapNotNull {
                if (!it.date.isNullOrEmpty()) {
                    // The date was just checked as non-empty, so the assertion only narrows the
                    // type to non-null.
                    GamingStreakHistoryDate(it.date!!, it.bonus)
                } else {
                    null
                }
            }?.toList() ?: emptyList(),
            model.bonusDetails?.mapNotNull { ApiGamingBonusMapper().map(it) }?.toList() ?: emptyList(),
            model.levelDetails?.map {
                // Levels are never filtered out, so a level detail with missing numbers still
                // yields a GamingLevel; only its bonus lists are pruned.
                GamingLevel(
                    it.level,
                    it.xp,
                    it.freeBonuses?.mapNotNull { bonus ->
                        if (!bonus.id.isNullOrEmpty()) {
                            GamingLevelBonusStatus(
                                bonus.id ?: "",
                                ISO8601DateFormatter.parseISOString(bonus.winDate)
                            )
                        } else {
                            null
                        }
                    }?.toList() ?: emptyList(),
                    it.premiumBonuses?.mapNotNull { bonus ->
                        if (!bonus.id.isNullOrEmpty()) {
                            GamingLevelBonusStatus(
                                bonus.id ?: "",
                                ISO8601DateFormatter.parseISOString(bonus.winDate)
                            )
                        } else {
                            null
                        }
                    }?.toList() ?: emptyList(),
                    it.memberCount
                )
            }?.toList() ?: emptyList()
        )
    }
}
