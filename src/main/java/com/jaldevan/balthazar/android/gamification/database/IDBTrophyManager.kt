/*
 * Declares the trophy store: a bulk write of the current and last-year lists, and lookups by id or
 * type with matching counts. It also declares queries for locked trophies, unlocked ones by win
 * date and app event triggers. Two flag groups, unlocked-then-displayed and pending badge, each
 * have a list update that returns ids, a read of ids, a per-id update and an update for all
 * trophies.
 */
package com.jaldevan.balthazar.android.gamification.database

import com.jaldevan.balthazar.android.gamification.model.Trophy

/**
 * Local storage of the trophies, with the member's unlocked, displayed and badge-seen states.
 */
interface IDBTrophyManager {

    fun storeTrophies(trophiesList: List<Trophy>, lastYearTrophiesList: List<Trophy>)

    fun getTrophy(trophyId: String?): Trophy?

    fun getAllTrophiesExceptChallenges(): List<Trophy>

    fun getTrophiesForType(type: String): List<Trophy>

    fun getTrophiesForTypeCount(type: String): Int

    fun getAllTrophiesCount(): Int

    fun getAllTrophiesExceptChallengeCount(): Int

    /**
     * Returns the ids newly unlocked by this call.
     */
    fun updateTrophiesUnlocked(trophyIds: List<String>): List<String>

    fun getTrophyUnlockedToDisplay(): List<String>

    fun updateTrophyUnlockedDisplayed(trophyId: String)

    fun updateAllTrophiesUnlockedDisplayed()

    fun isTrophyUnlockedAlreadyDisplayed(trophyId: String): Boolean

    fun updateTrophiesForPendingBadge(trophyIds: List<String>): List<String>

    fun getTrophiesWithPendingBadge(): List<String>

    fun updateTrophyForBadgeSeen(trophyId: String)

    fun updateAllTrophiesForBadgeSeen()

    fun getTrophiesUnlockedByWinDate(limit: Int?): List<Trophy>

    fun getTrophiesLocked(): List<Trophy>

    fun getTrophiesAppEventTriggers(): List<String>

    fun deleteData()
}
