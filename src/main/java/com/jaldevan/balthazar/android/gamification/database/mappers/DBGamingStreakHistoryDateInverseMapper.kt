/*
 * Turns a stored streak history row into a GamingStreakHistoryDate, keeping its date string and
 * bonus unchanged.
 */
package com.jaldevan.balthazar.android.gamification.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.gamification.database.entities.DBGamingStreakHistoryDate
import com.jaldevan.balthazar.android.gamification.model.GamingStreakHistoryDate

class DBGamingStreakHistoryDateInverseMapper : Mapper<DBGamingStreakHistoryDate, GamingStreakHistoryDate> {
    override fun map(model: DBGamingStreakHistoryDate?): GamingStreakHistoryDate? {
        // A row without a date maps to null and is dropped by ListMapper.
        val date = model?.historyDate
        if (date.isNullOrEmpty()) {
            return null
        }
        // date is a local val, so the check above smart-casts it to a non-null String, and it also
        // proves that model is non-null here.
        return GamingStreakHistoryDate(date, model.bonus)
    }
}
