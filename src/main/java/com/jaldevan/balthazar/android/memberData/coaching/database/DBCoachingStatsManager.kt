/*
 * Stores each member's daily coaching statistics in ObjectBox, with rows keyed by day, app id,
 * member and a total flag. One process-wide instance from getInstance uses the store opened
 * through MemberDataObjectBox. It reads the logged member from the session manager on every call,
 * so each query covers only whoever is logged in at that moment. Rows written by addCoachingStat
 * are flagged unsynced. coachingStatsToSynchronizeList collects those rows, and
 * removeCoachingStatsToSynchronize marks them synced again. storeCoachingStats and
 * replaceCoachingStats delete all of the member's rows before writing a fresh set.
 */
package com.jaldevan.balthazar.android.memberData.coaching.database

import android.content.Context
import io.objectbox.BoxStore

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.MemberDataObjectBox
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.memberData.coaching.database.entities.DBCoachingStats
import com.jaldevan.balthazar.android.memberData.coaching.database.entities.DBCoachingStats_
import com.jaldevan.balthazar.android.memberData.coaching.database.mappers.DBCoachingStatsInverseMapper
import com.jaldevan.balthazar.android.memberData.coaching.database.mappers.DBCoachingStatsMapper
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import timber.log.Timber

class DBCoachingStatsManager : IDBCoachingStatsManager {
    /**
     * Stays null until init runs. Every access goes through safe calls, so before init the reads
     * return empty lists and the writes do nothing.
     */
    private var boxStore: BoxStore? = null
    private var userSessionManager: UserSessionManager? = null

    /**
     * Opens the shared store only if it is not open yet, so repeated init calls reuse one
     * BoxStore.
     */
    fun init(context: Context, userSessionManager: UserSessionManager) {
        if (MemberDataObjectBox.boxStore == null) {
            MemberDataObjectBox.init(context)
        }
        this.boxStore = MemberDataObjectBox.boxStore
        this.userSessionManager = userSessionManager
    }

    /**
     * Evaluated on each access, so a change of logged member applies to the next query without
     * calling init again.
     */
    private val memberId: String
        get() {
            return userSessionManager?.loggedMemberId ?: ""
        }

    /**
     * Returns true when dayStats is null, when no stored row has the same day, app id, member and
     * total flag, or when anything throws. Otherwise it maps the stored row back and delegates the
     * comparison to CoachingDayStats.areDifferent.
     */
    override fun hasCoachingStatsChanged(dayStats: CoachingDayStats?): Boolean {
        // Never reassigned, so the catch branch always reports a change.
        val isSimilar = false
        val userId = memberId
        try {
            var previousStat: DBCoachingStats? = null
            if (dayStats != null) {
                // If several rows share the key, only the first found is compared. use closes the
                // query even if findFirst throws.
                previousStat = boxStore?.boxFor(DBCoachingStats::class.java)?.query()
                        ?.equal(DBCoachingStats_.historyDate, ISO8601DateFormatter.formatDate(dayStats.day))
                        ?.and()
                        ?.equal(DBCoachingStats_.appId, dayStats.appId ?: "")
                        ?.and()
                        ?.equal(DBCoachingStats_.member, userId)
                        ?.and()
                        ?.equal(DBCoachingStats_.isTotal, dayStats.isTotal)
                        ?.build()?.use { it.findFirst() }
            }

            if (previousStat != null) {
                val mapper = DBCoachingStatsMapper()
                val previousStats = mapper.map(previousStat)
                // Mutates the caller's object: it stamps the current member id before the
                // comparison.
                dayStats?.memberId = userId
                return CoachingDayStats.areDifferent(previousStats, dayStats)

            } else {
                return true
            }

        } catch (e: Exception) {
            return !isSimilar
        }

    }

    /**
     * Skips the call when dayStats or its appId is null. Exceptions are logged and not rethrown to
     * the caller.
     */
    override fun addCoachingStat(dayStats: CoachingDayStats?) {
        try {
            if (dayStats != null && dayStats.appId != null) {
                val id = memberId
                val boxStatsToSynchronize = boxStore?.boxFor(DBCoachingStats::class.java)
                val query = boxStatsToSynchronize?.query()
                        ?.equal(DBCoachingStats_.historyDate, ISO8601DateFormatter.formatDate(dayStats.day))
                        ?.and()
                        ?.equal(DBCoachingStats_.appId, dayStats.appId!!)
                        ?.and()
                        ?.equal(DBCoachingStats_.member, id)
                        ?.and()
                        ?.equal(DBCoachingStats_.isTotal, dayStats.isTotal)
                        ?.build()
                // Deletes every row with the same four-field key before inserting. After a
                // successful call, one row for that key remains.
                query?.remove()
                query?.close()
                val stats = DBCoachingStatsInverseMapper().map(dayStats)
                if (stats != null && boxStatsToSynchronize != null) {
                    // The member is always overwritten with the current one. isSynced is set to
                    // false so the row appears in coachingStatsToSynchronizeList.
                    stats.member = id
                    stats.isSynced = false
                    boxStatsToSynchronize.put(stats)
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "Error storing coaching day stat")
        }

    }

    /**
     * Returns all of the current member's rows ordered by historyDate. Mapper results that are
     * null are dropped. Without a store or matching rows, the result is an empty list.
     */
    override fun getAllCoachingStats(): List<CoachingDayStats> {
        var results: MutableList<CoachingDayStats> = emptyList<CoachingDayStats>().toMutableList()
        val userId = memberId
        val query = boxStore?.boxFor(DBCoachingStats::class.java)?.query()?.equal(DBCoachingStats_.member, userId)?.order(DBCoachingStats_.historyDate)?.build()
        val dbResults = query?.find()
        query?.close()
        val mapper = DBCoachingStatsMapper()
        if (!dbResults.isNullOrEmpty()) {
            results = dbResults.mapNotNull { mapper.map(it) }.toMutableList()
        }
        return results
    }

    /**
     * Same as getAllCoachingStats but limited to one app. A null appId returns an empty list
     * without querying.
     */
    fun getCoachingStats(appId: String?): List<CoachingDayStats> {
        var results: MutableList<CoachingDayStats> = emptyList<CoachingDayStats>().toMutableList()
        if (appId != null) {
            val userId = memberId
            val query = boxStore?.boxFor(DBCoachingStats::class.java)?.query()
                    ?.equal(DBCoachingStats_.member, userId)
                    ?.and()
                    ?.equal(DBCoachingStats_.appId, appId)
                    ?.order(DBCoachingStats_.historyDate)
                    ?.build()
            val dbResults = query?.find()
            query?.close()
            val mapper = DBCoachingStatsMapper()
            if (!dbResults.isNullOrEmpty()) {
                results = dbResults.mapNotNull { mapper.map(it) }.toMutableList()
            }
        }

        return results
    }

    /**
     * Runs a fresh query on every access and is not cached. It includes every app and both total
     * and non-total rows of the current member that still have isSynced false.
     */
    override val coachingStatsToSynchronizeList: List<CoachingDayStats>
        get() {
            val userId = memberId
            val query = boxStore?.boxFor(DBCoachingStats::class.java)?.query()
                    ?.equal(DBCoachingStats_.isSynced, false)
                    ?.and()
                    ?.equal(DBCoachingStats_.member, userId)
                    ?.build()
            val dbResults = query?.find()
            query?.close()
            var results: MutableList<CoachingDayStats> = mutableListOf()
            if (dbResults != null && !dbResults.isEmpty()) {
                val mapper = DBCoachingStatsMapper()
                results = dbResults.mapNotNull { mapper.map(it) }.toMutableList()
            }
            return results
        }

    /**
     * Matches rows on the same key as addCoachingStat. A null appId matches rows stored with an
     * empty app id. A null day, or a store that is not open, does nothing.
     */
    fun removeCoachingStatsToSynchronize(coachingDayStats: CoachingDayStats?) {
        val statsBox = boxStore?.boxFor(DBCoachingStats::class.java)
        if (statsBox != null && coachingDayStats != null && coachingDayStats.day != null) {
            val userId = memberId
            val query = statsBox.query()
                    ?.equal(DBCoachingStats_.historyDate, ISO8601DateFormatter.formatDate(coachingDayStats.day))
                    ?.and()
                    ?.equal(DBCoachingStats_.appId, coachingDayStats.appId ?: "")
                    ?.and()
                    ?.equal(DBCoachingStats_.member, userId)
                    ?.and()
                    ?.equal(DBCoachingStats_.isTotal, coachingDayStats.isTotal)
                    ?.build()
            val dbResults = query?.find()
            query?.close()
            if (!dbResults.isNullOrEmpty()) {
                for (stat in dbResults) {
                    stat.isSynced = true
                }
                // All matched rows are marked synced and written back in one put.
                statsBox.put(dbResults)
            }
        }
    }

    /**
     * The delete runs outside the try and before mapping. If mapping then throws, the member is
     * left with no stored rows, including any unsynced ones.
     */
    override fun storeCoachingStats(statsList: List<CoachingDayStats>) {
        val listMapper = ListMapper(DBCoachingStatsInverseMapper())
        val id = memberId
        val box = boxStore?.boxFor(DBCoachingStats::class.java)
        val query = box?.query()?.equal(DBCoachingStats_.member, id)?.build()
        query?.remove()
        query?.close()
        try {
            val storedStats = listMapper.map(statsList)
            // Every stored row is marked synced, so none of them appear in
            // coachingStatsToSynchronizeList afterwards.
            storedStats.filterNotNull().forEach { it.member = id; it.isSynced = true }
            box?.put(storedStats.filterNotNull())
        } catch (e: Exception) {
            Timber.e(e, "Error storing coaching stats")
        }
    }

    /**
     * Wipes the member's rows, then writes two lists in separate try blocks, so a failure in the
     * first list does not stop the second. For example, 3 stats plus 1 to synchronize leave 4
     * rows, with only 1 unsynced.
     */
    @Deprecated("For temporary migration - to be replaced")
    override fun replaceCoachingStats(statsList: List<CoachingDayStats>, statsListToSynchronize: List<CoachingDayStats>) {
        val listMapper = ListMapper(DBCoachingStatsInverseMapper())
        val user = memberId
        val box = boxStore?.boxFor(DBCoachingStats::class.java)
        // Replace stored coaching stats
        val query = box?.query()?.equal(DBCoachingStats_.member, user)?.build()
        query?.remove()
        query?.close()
        try {
            val synchronizedStats = listMapper.map(statsList)
            synchronizedStats.filterNotNull().forEach { it.member = user; it.isSynced = true }
            box?.put(synchronizedStats.filterNotNull())
        } catch (e: Exception) {
            Timber.e(e, "Error storing synchronized coaching stats")
        }
        try {
            val toSynchroStats = listMapper.map(statsListToSynchronize)
            toSynchroStats.filterNotNull().forEach { it.member = user; it.isSynced = false }
            box?.put(toSynchroStats.filterNotNull())
        } catch (e: Exception) {
            Timber.e(e, "Error storing coaching stats to synchronize")
        }
    }

    /**
     * Removes the rows of every member, not just the logged one, in an asynchronous transaction.
     * The callback is null, so completion and errors inside the transaction are not reported. The
     * catch sees only errors raised while scheduling.
     */
    override fun deleteStoredData() {
        try {
            boxStore?.callInTxAsync({
                boxStore?.boxFor(DBCoachingStats::class.java)?.removeAll()
            }, null)
        }
        catch (exception: Exception) {
            Timber.e("Error deleting all content")
        }
    }

    companion object {

        /**
         * Volatile, together with the synchronized getter, makes an instance published by one
         * thread visible to the others.
         */
        @Volatile
        private var sInstance: DBCoachingStatsManager? = null

        /**
         * Only the first call creates and initialises the instance. Later calls return it and
         * ignore their arguments. The application context is passed so the singleton holds no
         * shorter-lived context.
         */
        @Synchronized
        fun getInstance(context: Context, userSessionManager: UserSessionManager): DBCoachingStatsManager {
            var instance = sInstance
            if (instance == null) {
                instance = DBCoachingStatsManager()
                instance.init(context.applicationContext, userSessionManager)
                sInstance = instance
            }
            return instance
        }
    }
}
