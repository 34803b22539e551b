/*
 * Copies a GamingStreakHistoryDate into a new DBGamingStreakHistoryDate row, storing the date in
 * its string form and the bonus unchanged. A null input gives null.
 */
package com.jaldevan.balthazar.android.gamification.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.gamification.database.entities.DBGamingStreakHistoryDate
import com.jaldevan.balthazar.android.gamification.model.GamingStreakHistoryDate

class DBGamingStreakHistoryDateMapper : Mapper<GamingStreakHistoryDate, DBGamingStreakHistoryDate> {
    override fun map(model: GamingStreakHistoryDate?): DBGamingStreakHistoryDate? {
        return model?.let {
            DBGamingStreakHistoryDate().apply {
                // A null or empty string stored here makes the inverse mapper return null for the
                // row.
                historyDate = it.dateAsString
                bonus = it.bonus
            }
        }
    }
}
