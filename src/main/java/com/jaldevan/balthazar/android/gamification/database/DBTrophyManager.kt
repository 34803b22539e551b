/*
 * Keeps the user's trophies in an ObjectBox box of DBTrophy rows and answers the gamification
 * queries against it, nearly all of them restricted to rows whose fromYear is "current". The
 * companion builds a single instance that shares the GamificationObjectBox store and the session
 * manager. Until init has run, boxStore is null and the safe calls make most methods return empty
 * lists, zero or do nothing. storeTrophies rebuilds the whole box on each sync but first reads the
 * pending-display and pending-badge ids so those flags survive. The update methods then move
 * trophies through unlocked, displayed and badge-seen states; most errors are logged through
 * Timber and swallowed.
 */
package com.jaldevan.balthazar.android.gamification.database

import android.content.Context

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.core.storage.objectbox.notEqual
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.gamification.database.entities.DBTrophy
import com.jaldevan.balthazar.android.gamification.database.entities.DBTrophy_
import com.jaldevan.balthazar.android.gamification.database.mappers.DBTrophyInverseMapper
import com.jaldevan.balthazar.android.gamification.database.mappers.DBTrophyMapper
import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder

import java.util.Date

import timber.log.Timber

class DBTrophyManager : IDBTrophyManager {

    companion object {
        /**
         * The first call wins: later calls return the existing instance and ignore their context
         * and userSessionManager arguments.
         */
        @Volatile
        private var sInstance: DBTrophyManager? = null

        @Synchronized
        fun getInstance(context: Context, userSessionManager: UserSessionManager): DBTrophyManager {
            // sInstance is set only after init has completed inside apply, so callers of
            // getInstance never receive an instance whose boxStore is still unset by this path.
            return sInstance ?: DBTrophyManager().apply {
                init(context.applicationContext, userSessionManager)
                sInstance = this
            }
        }
    }

    /**
     * Stays null until init runs; every box access goes through safe calls, so an uninitialised
     * manager never throws here and its queries come back null.
     */
    private var boxStore: BoxStore? = null
    private var userSessionManager: UserSessionManager? = null

    fun init(context: Context, userSessionManager: UserSessionManager) {
        // The shared store is created only once, and later managers reuse the same store.
        if (GamificationObjectBox.boxStore == null) {
            GamificationObjectBox.init(context)
        }
        this.boxStore = GamificationObjectBox.boxStore
        this.userSessionManager = userSessionManager
    }

    private fun getMemberId(): String {
        return userSessionManager?.getLoggedMemberId() ?: ""
    }

    /**
     * The order matters: both flag lists are read before removeAll, because removeAll erases the
     * rows that hold them. If mapping or put throws, the catch only logs, and the earlier
     * removeAll is not undone.
     */
    override fun storeTrophies(trophiesList: List<Trophy>, lastYearTrophiesList: List<Trophy>) {

        val boxTrophy = boxStore?.boxFor(DBTrophy::class.java)

        // Keep the display and badge state of unlocked trophies across the resynchronization
        val trophiesUnlockedToDisplay = getTrophyUnlockedToDisplay()
        Timber.i("trophies won pending for display before synchronization = $trophiesUnlockedToDisplay")

        val trophiesWithPendingBadge = getTrophiesWithPendingBadge()
        Timber.i("trophies with pending Badge before synchronization = $trophiesWithPendingBadge")

        // Remove DBTrophy collection before insertion
        boxTrophy?.removeAll()


        // Insert currentYear trophies
        if (trophiesList.isNotEmpty()) {
            val mapper = ListMapper(DBTrophyMapper(false))

            try {
                // distinctBy keeps the first trophy for each id, so an input with two entries of
                // id "a" stores only the first.
                val dbTrophyList = mapper.map(trophiesList.distinctBy { it.id })
                dbTrophyList.filterNotNull().forEach {
                    if (!it.winDate.isNullOrEmpty()) {
                        // Only trophies with a winDate get these flags. For example, a won trophy
                        // whose id was pending display before the sync gets displayedAfterWon
                        // false, so it is still shown. A won trophy whose id was not pending is
                        // marked as already displayed. Unwon trophies keep whatever the mapper
                        // set.
                        it.displayedAfterWon = !trophiesUnlockedToDisplay.contains(it.id)
                        it.hasPendingBadge = trophiesWithPendingBadge.contains(it.id)
                    }
                }
                boxTrophy?.put(dbTrophyList)
            } catch (exception: Exception) {
                Timber.e("Error inserting trophies list into the database")
            }
        }

        // Insert lastYear trophies
        if (lastYearTrophiesList.isNotEmpty()) {
            val mapper = ListMapper(DBTrophyMapper(true))

            try {
                val dbTrophyList = mapper.map(lastYearTrophiesList.distinctBy { it.id })
                // A batch size equal to the list size writes the whole last-year list in a single
                // batch.
                boxTrophy?.putBatched(dbTrophyList, dbTrophyList.size)
            } catch (exception: Exception) {
                Timber.e("Error inserting trophies list into the database")
            }
        }
    }

    /**
     * A null or empty id returns null without querying. Only a current-year row is considered, and
     * findFirst returns one row even if several share the id.
     */
    override fun getTrophy(trophyId: String?): Trophy? {
        if (!trophyId.isNullOrEmpty()) {
            val dbTrophyBox = boxStore?.boxFor(DBTrophy::class.java)
            val dbTrophy = dbTrophyBox?.query()
                ?.equal(DBTrophy_.id,  trophyId)
                ?.equal(DBTrophy_.fromYear, "current")
                ?.build()
                ?.findFirst()
            if (dbTrophy != null) {
                val mapper = DBTrophyInverseMapper()
                return mapper.map(dbTrophy)
            }
        }

        return null
    }

    /**
     * filterNotNull drops any entries that the inverse mapper returned as null. If boxStore is
     * null, the result is an empty list.
     */
    override fun getAllTrophiesExceptChallenges(): List<Trophy> {
        val mapper = ListMapper(DBTrophyInverseMapper())

        var trophies = listOf<Trophy>()

        val trophyDBList = boxStore?.boxFor(DBTrophy::class.java)
            ?.query()
            ?.equal(DBTrophy_.fromYear, "current")
            ?.notEqual(DBTrophy_.type, "challenge")
            ?.build()
            ?.find()

        if (trophyDBList != null) {
            trophies = mapper.map(trophyDBList)
        }

        return trophies.filterNotNull()
    }

    override fun getTrophiesForType(type: String): List<Trophy> {
        val mapper = ListMapper(DBTrophyInverseMapper())

        var trophies = listOf<Trophy>()

        val trophyDBList = boxStore?.boxFor(DBTrophy::class.java)
            ?.query()
            ?.equal(DBTrophy_.fromYear, "current")
            ?.equal(DBTrophy_.type, type)
            ?.build()
            ?.find()

        if (trophyDBList != null) {
            trophies = mapper.map(trophyDBList)
        }

        return trophies.filterNotNull()
    }

    /**
     * The count is a Long converted with toInt, and a missing store yields 0.
     */
    override fun getTrophiesForTypeCount(type: String): Int {
        return boxStore?.boxFor(DBTrophy::class.java)
            ?.query()
            ?.equal(DBTrophy_.fromYear, "current")
            ?.equal(DBTrophy_.type, type)
            ?.build()
            ?.count()
            ?.toInt() ?: 0
    }

    override fun getAllTrophiesCount(): Int {
        return boxStore?.boxFor(DBTrophy::class.java)
            ?.query()
            ?.equal(DBTrophy_.fromYear, "current")
            ?.build()
            ?.count()
            ?.toInt() ?: 0
    }

    override fun getAllTrophiesExceptChallengeCount(): Int {
        return boxStore?.boxFor(DBTrophy::class.java)
            ?.query()
            ?.equal(DBTrophy_.fromYear, "current")
            ?.notEqual(DBTrophy_.type, "challenge")
            ?.build()
            ?.count()
            ?.toInt() ?: 0
    }

    /**
     * The query matches ids case-insensitively, and only current-year rows with no winDate yet. A
     * second call for the same id therefore finds nothing and returns nothing. For example, with
     * ["a","b"] where "b" is already won, only "a" is stamped and returned. On an exception the
     * result is empty.
     */
    override fun updateTrophiesUnlocked(trophyIds: List<String>): List<String> {
        var trophiesUnlockedUpdated: List<String> = emptyList()
        val boxTrophy = boxStore?.boxFor(DBTrophy::class.java)

        try {
            val trophiesToUnlock = boxTrophy?.query()
                ?.`in`(DBTrophy_.id, trophyIds.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                ?.equal(DBTrophy_.fromYear, "current")
                ?.isNull(DBTrophy_.winDate)
                ?.build()
                ?.find()

            trophiesToUnlock?.forEach {
                it.winDate = ISO8601DateFormatter.formatDate(Date())
                // Setting this to false queues the newly unlocked trophy for
                // getTrophyUnlockedToDisplay.
                it.displayedAfterWon = false
            }
            boxTrophy?.put(trophiesToUnlock)
            trophiesUnlockedUpdated = trophiesToUnlock?.mapNotNull { it.id }?.toList().orEmpty()
        }catch (e: Exception) {
            Timber.e("Error unlocking trophies")
        }

        return trophiesUnlockedUpdated
    }

    /**
     * Returns the distinct ids of won current-year trophies that are not yet marked displayed. An
     * exception yields an empty list.
     */
    override fun getTrophyUnlockedToDisplay() : List<String> {
        var trophiesUnlocked = listOf<String>()
        val boxTrophy = boxStore?.boxFor(DBTrophy::class.java)

        try {
            val trophyIds = boxTrophy?.query()
                ?.equal(DBTrophy_.fromYear, "current")
                ?.notNull(DBTrophy_.winDate)
                ?.equal(DBTrophy_.displayedAfterWon, false)
                ?.build()
                ?.property(DBTrophy_.id)
                ?.findStrings()
            trophiesUnlocked = trophyIds?.filterNotNull()?.distinct().orEmpty()
        }catch (e: Exception) {
            Timber.e("Error unlocking trophies")
        }

        return trophiesUnlocked
    }

    /**
     * Every current-year row with this id is flagged and written back with its own put call.
     */
    override fun updateTrophyUnlockedDisplayed(trophyId: String) {
        val boxTrophy = boxStore?.boxFor(DBTrophy::class.java)

        try {
            val trophiesToUpdate =
                boxTrophy?.query()?.equal(DBTrophy_.id, trophyId)?.equal(DBTrophy_.fromYear, "current")?.build()?.find()
            trophiesToUpdate?.forEach {
                it.displayedAfterWon = true
                boxTrophy?.put(it)
            }
        }catch (e: Exception) {
            Timber.e("Error updateTrophyUnlockedDisplayed")
        }
    }

    /**
     * Marks every won, not yet displayed current-year trophy as displayed in a single put.
     */
    override fun updateAllTrophiesUnlockedDisplayed() {
        val boxTrophy = boxStore?.boxFor(DBTrophy::class.java)

        try {
            val trophiesToUpdate = boxTrophy?.query()?.equal(DBTrophy_.fromYear, "current")?.equal(DBTrophy_.displayedAfterWon, false)?.notNull(DBTrophy_.winDate)?.build()?.find()
            trophiesToUpdate?.forEach {
                it.displayedAfterWon = true
            }
            boxTrophy?.put(trophiesToUpdate)
        }catch (e: Exception) {
            Timber.e("Error updateAllTrophiesUnlockedDisplayed")
        }
    }

    /**
     * Returns true when the box is missing or the query throws. Returns false when no row matches
     * or the row is not yet displayed.
     */
    override fun isTrophyUnlockedAlreadyDisplayed(trophyId: String): Boolean {
        val boxTrophy = boxStore?.boxFor(DBTrophy::class.java) ?: return true

        try {
            val trophyToCheck = boxTrophy.query()?.equal(DBTrophy_.id, trophyId)?.equal(DBTrophy_.fromYear, "current")?.build()?.findFirst()
            if (trophyToCheck != null && trophyToCheck.displayedAfterWon) {
                return true
            }
        }catch (e: Exception) {
            Timber.e("Error updateTrophyUnlockedDisplayed")
            return true
        }

        return false
    }

    /**
     * Flags matching current-year trophies, matched case-insensitively, whether won or not. Only
     * won ones are later reported by getTrophiesWithPendingBadge. The returned ids are the rows
     * actually found, so unknown ids are left out.
     */
    override fun updateTrophiesForPendingBadge(trophyIds: List<String>): List<String> {
        var trophiesUpdated: List<String> = emptyList()
        val boxTrophy = boxStore?.boxFor(DBTrophy::class.java)

        try {
            val trophiesToUpdate = boxTrophy?.query()
                ?.`in`(DBTrophy_.id, trophyIds.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                ?.equal(DBTrophy_.fromYear, "current")
                ?.build()
                ?.find()

            trophiesToUpdate?.forEach {
                it.hasPendingBadge = true
            }

            boxTrophy?.put(trophiesToUpdate)
            trophiesUpdated = trophiesToUpdate?.mapNotNull { it.id }?.toList().orEmpty()
        }catch (e: Exception) {
            Timber.e("Error unlocking trophies")
        }

        return trophiesUpdated
    }

    /**
     * The flag must be set and the trophy won; exceptions fall through to the empty list.
     */
    override fun getTrophiesWithPendingBadge() : List<String> {
        val boxTrophy = boxStore?.boxFor(DBTrophy::class.java)

        try {
            val trophyIds = boxTrophy?.query()
                ?.equal(DBTrophy_.fromYear, "current")
                ?.notNull(DBTrophy_.winDate)
                ?.equal(DBTrophy_.hasPendingBadge, true)
                ?.build()
                ?.property(DBTrophy_.id)
                ?.findStrings()
            return trophyIds?.filterNotNull()?.distinct().orEmpty()
        }catch (e: Exception) {
            Timber.e("Error getTrophiesWithPendingBadge")
        }

        return listOf()
    }

    /**
     * Clears the badge flag on every current-year row with this id, one put per row.
     */
    override fun updateTrophyForBadgeSeen(trophyId: String) {
        val boxTrophy = boxStore?.boxFor(DBTrophy::class.java)

        try {
            val trophiesToUpdate =
                boxTrophy?.query()?.equal(DBTrophy_.id, trophyId)?.equal(DBTrophy_.fromYear, "current")?.build()?.find()
            trophiesToUpdate?.forEach {
                it.hasPendingBadge = false
                boxTrophy?.put(it)
            }
        }catch (e: Exception) {
            Timber.e("Error updateTrophyForBadgeSeen")
        }
    }

    /**
     * Only won trophies are cleared, so an unwon trophy flagged by updateTrophiesForPendingBadge
     * keeps its flag.
     */
    override fun updateAllTrophiesForBadgeSeen() {
        val boxTrophy = boxStore?.boxFor(DBTrophy::class.java)

        try {
            val trophiesToUpdate = boxTrophy?.query()?.equal(DBTrophy_.fromYear, "current")?.equal(DBTrophy_.hasPendingBadge, true)?.notNull(DBTrophy_.winDate)?.build()?.find()
            trophiesToUpdate?.forEach {
                it.hasPendingBadge = false
            }
            boxTrophy?.put(trophiesToUpdate)
        }catch (e: Exception) {
            Timber.e("Error updateAllTrophiesForBadgeSeen")
        }
    }

    /**
     * A null limit returns all won current-year trophies. Otherwise find(0, limit) takes the first
     * limit rows, so limit 3 gives the three latest in this order. Because winDate is a string,
     * rows are ordered by its text.
     */
    override fun getTrophiesUnlockedByWinDate(limit: Int?): List<Trophy> {
        val mapper = ListMapper(DBTrophyInverseMapper())

        var trophies = listOf<Trophy>()

        val trophyDBList = boxStore?.boxFor(DBTrophy::class.java)
            ?.query()
            ?.equal(DBTrophy_.fromYear, "current")
            ?.notNull(DBTrophy_.winDate)
            ?.orderDesc(DBTrophy_.winDate)
            ?.build()
            ?.let {
                if (limit != null) {
                    return@let it.find(0L, limit.toLong())
                } else {
                    return@let it.find()
                }
            }

        if (trophyDBList != null) {
            trophies = mapper.map(trophyDBList)
        }

        return trophies.filterNotNull()
    }

    private fun getTrophiesUnlockedIds(): List<String> {
        return boxStore?.boxFor(DBTrophy::class.java)
            ?.query()
            ?.equal(DBTrophy_.fromYear, "current")
            ?.notNull(DBTrophy_.winDate)
            ?.build()
            ?.property(DBTrophy_.id)
            ?.findStrings()
            ?.filterNotNull()
            .orEmpty()
    }

    override fun getTrophiesLocked() : List<Trophy> {
        // locked trophies of the current year have no win date
        val mapper = ListMapper(DBTrophyInverseMapper())

        var trophies = listOf<Trophy>()

        val trophyDBList = boxStore?.boxFor(DBTrophy::class.java)
            ?.query()
            ?.equal(DBTrophy_.fromYear, "current")
            ?.isNull(DBTrophy_.winDate)
            ?.build()
            ?.find()

        if (trophyDBList != null) {
            trophies = mapper.map(trophyDBList)
        }

        return trophies.filterNotNull()

    }

    /**
     * Unlike the other reads, this query has no fromYear filter, so last-year rows add their
     * triggers too. distinct removes repeated values.
     */
    override fun getTrophiesAppEventTriggers(): List<String> {
        return boxStore?.boxFor(DBTrophy::class.java)?.query()?.build()?.property(DBTrophy_.appEventTrigger)?.findStrings()?.distinct().orEmpty()
    }

    /**
     * The removal runs asynchronously in a transaction with no callback. The method returns before
     * the rows are gone, and errors inside the transaction do not reach this catch, which only
     * covers scheduling.
     */
    override fun deleteData() {
        try {
            boxStore?.callInTxAsync({
                boxStore?.boxFor(DBTrophy::class.java)?.removeAll()
            }, null)
        }
        catch (e: Exception){
            Timber.e("Error reseting data")
        }
    }

}
