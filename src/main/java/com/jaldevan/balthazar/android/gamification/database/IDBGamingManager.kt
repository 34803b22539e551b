/*
 * Declares the storage contract for gamification data. It covers saving a GamingData snapshot,
 * marking automatic bonuses as displayed, tracking pending level badges, and reading levels,
 * bonuses and streak history back.
 */
package com.jaldevan.balthazar.android.gamification.database

import com.jaldevan.balthazar.android.gamification.model.GamingBonus
import com.jaldevan.balthazar.android.gamification.model.GamingData
import com.jaldevan.balthazar.android.gamification.model.GamingLevel
import com.jaldevan.balthazar.android.gamification.model.GamingStreakHistoryDate
import java.util.Date

interface IDBGamingManager {
    fun storeGamingData(gamingData: GamingData?, withStreakHistoryUpdated: Boolean)
    /**
     * Takes the same bonus id and expiration date pair that isAutomaticBonusAlreadyDisplayed
     * checks.
     */
    fun setAutomaticBonusDisplayed(bonusId: String, expirationDate: Date)
    fun updateAllGamingLevelsForBadgeSeen()
    /**
     * Takes a level number, the same type that getNewLevelWithPendingBadge returns, or null when
     * there is none.
     */
    fun updateGamingLevelForPendingBadge(newLevel: Int)
    fun updateGamingBonus(gamingBonus: GamingBonus?)
    fun getGamingLevelMax(): Int
    fun getActivatedGamingBonusList(): List<GamingBonus>
    fun getGamingLevelsList(): List<GamingLevel>
    fun getGamingStreakHistoryDateList(): List<GamingStreakHistoryDate>
    fun getGamingBonusList(): List<GamingBonus>
    fun getNewLevelWithPendingBadge(): Int?
    fun getGamingBonus(bonusId: String?): GamingBonus?
    fun isAutomaticBonusAlreadyDisplayed(bonusId: String, expirationDate: Date): Boolean
    /**
     * Removes the stored gamification data behind this contract.
     */
    fun deleteData()
}
