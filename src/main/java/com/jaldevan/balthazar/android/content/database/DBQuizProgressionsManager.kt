/*
 * Reads and flags the logged-in member's stored quiz progressions so a progressions service can
 * sync them, and clears them on request. A single instance is built through getInstance, which
 * opens the shared member-data box store and registers the manager as a provider. Until init runs,
 * boxStore stays null and every store method returns an empty result or does nothing.
 * getProgressionsToSync hands out progressions keyed by local objectId, and
 * onProgressionsSynchronized takes those ids back to mark the matching rows as synced.
 */
package com.jaldevan.balthazar.android.content.database

import android.content.Context
import android.text.TextUtils

import com.jaldevan.balthazar.android.content.database.entities.progressionsV2.DBQuizProgression
import com.jaldevan.balthazar.android.content.database.entities.progressionsV2.DBQuizProgression_
import com.jaldevan.balthazar.android.content.database.mappers.progressionsV2.DBQuizProgressionInverseMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.MemberDataObjectBox
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import io.objectbox.Box
import io.objectbox.BoxStore

import java.util.concurrent.Callable

import timber.log.Timber

@Deprecated("Old QUIZ to remove. Kept only for progressions migration for v7.0")
class DBQuizProgressionsManager : IDBQuizProgressionsManager {

    private var boxStore: BoxStore? = null
    private var progressionsService: ProgressionsV2Service? = null
    private var userSessionManager: UserSessionManager? = null

    private val loggedMemberId: String
        get() = userSessionManager?.getLoggedMemberId() ?: ""

    /**
     * Finds the unsynced rows of the logged member, drops rows whose member is empty, and maps
     * each remaining row to a ProgressionV2 keyed by its objectId. For example, unsynced rows with
     * ids 4 and 9 yield {4 -> mapped row 4, 9 -> mapped row 9}.
     */
    override fun getProgressionsToSync(): Map<Long, ProgressionV2?> {
        val box = getQuizProgressionStore()
        box?.let { quizProgressionBox ->
            val query = quizProgressionBox.query()
                .equal(DBQuizProgression_.isSynced, false)
                .and()
                .equal(DBQuizProgression_.member, loggedMemberId)
                .build()
            val quizProgressionsToSync: MutableList<DBQuizProgression> = query.find()
            // The query is closed right after find to release its native resources; the list that
            // find returned stays usable.
            query.close()
            if (quizProgressionsToSync.isNotEmpty()) {
                val progressionInverseMapper = DBQuizProgressionInverseMapper()
                return quizProgressionsToSync
                    .filter { dbQuizProgression -> !TextUtils.isEmpty(dbQuizProgression.member) }
                    .map { dbQuizProgression ->
                        dbQuizProgression.objectId to progressionInverseMapper.map(
                            dbQuizProgression
                        )
                    }.toMap()
            }
        }
        // Reached when the store is not initialized or no unsynced row matched.
        return mapOf()
    }

    /**
     * Re-checks each id against the unsynced flag and the current member, so ids of rows that are
     * already synced or belong to another member are left unchanged.
     */
    override fun onProgressionsSynchronized(progressionsLocalDatabaseIds: List<Long>) {
        getQuizProgressionStore()?.let { dbQuizProgressionBox ->
            val query = dbQuizProgressionBox.query()
                .`in`(DBQuizProgression_.objectId, progressionsLocalDatabaseIds.toLongArray())
                .and()
                .equal(DBQuizProgression_.isSynced, false)
                .and()
                .equal(DBQuizProgression_.member, loggedMemberId)
                .build()
            val progressionsToUpdate: MutableList<DBQuizProgression> = query.find()
            query.close()
            if (progressionsToUpdate.isNotEmpty()) {
                progressionsToUpdate.forEach { it.isSynced = true }
                // Writing the changed rows back is what persists isSynced = true.
                dbQuizProgressionBox.put(progressionsToUpdate)
            }
        }
    }

    override fun deleteProgressions() {
        try {
            // Removal is scheduled on a background transaction with no callback. The catch only
            // sees errors raised while scheduling, so a failure inside the transaction is not
            // reported here.
            boxStore?.callInTxAsync(Callable {
                getQuizProgressionStore()?.removeAll()
            }, null)
        } catch (exception: Exception) {
            Timber.e("Error deleting Quiz progression")
        }
    }

    private fun getQuizProgressionStore(): Box<DBQuizProgression>? {
        return boxStore?.boxFor(DBQuizProgression::class.java)
    }

    /**
     * Progressions coming from the backend are not written by this manager.
     */
    override fun storeProgressions(allProgressionsFromBackend: List<ProgressionV2>) {
        // no op
    }

    /**
     * Initializes the member data store and registers this manager as a progressions provider
     *
     * @param context context
     */
    fun init(context: Context, userSessionManager: UserSessionManager, progressionsV2Service: ProgressionsV2Service) {
        // The shared store is opened only if no one has opened it yet, so later managers reuse it.
        if (MemberDataObjectBox.boxStore == null) {
            MemberDataObjectBox.init(context)
        }

        boxStore = MemberDataObjectBox.boxStore
        this.userSessionManager = userSessionManager
        progressionsV2Service.registerProvider(this)
        progressionsService = progressionsV2Service

    }

    companion object {
        @Volatile
        private var sInstance: DBQuizProgressionsManager? = null

        @Synchronized
        fun getInstance(context: Context,
                        userSessionManager: UserSessionManager,
                        progressionsService: ProgressionsV2Service): DBQuizProgressionsManager {
            // Because the method is synchronized, concurrent first calls build only one manager.
            // Later calls return that manager and ignore their arguments.
            return sInstance ?: let {
                val manager = DBQuizProgressionsManager()
                manager.init(context.applicationContext, userSessionManager, progressionsService)
                sInstance = manager
                manager
            }
        }
    }
}
