/*
 * Keeps the logged-in member's sponsor lead progressions in an ObjectBox box and serves them both
 * to the progressions V2 sync service and to app code. Backend data arrives through
 * storeProgressions, which wipes the box and writes the sponsor-typed entries as already synced.
 * Local edits go through updateSponsorLeadProgression, which marks rows unsynced.
 * getProgressionsToSync hands unsynced rows out keyed by local id, and onProgressionsSynchronized
 * flags the confirmed ids as synced again. init must run first, because every method works through
 * boxStore and returns empty or does nothing while it is null.
 */
package com.jaldevan.balthazar.android.business.database

import android.content.Context
import android.text.TextUtils
import com.jaldevan.balthazar.android.business.database.entities.DBSponsorLeadProgression
import com.jaldevan.balthazar.android.business.database.entities.DBSponsorLeadProgression_
import com.jaldevan.balthazar.android.business.database.mappers.DBSponsorLeadProgressionInverseMapper
import com.jaldevan.balthazar.android.business.database.mappers.DBSponsorLeadProgressionMapper
import com.jaldevan.balthazar.android.business.database.mappers.toProgressionData
import com.jaldevan.balthazar.android.business.model.progressions.SponsorLeadProgression
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder
import timber.log.Timber
import java.util.Date

class DBSponsorProgressionsManager : IDBSponsorProgressionsManager {

    private var boxStore: BoxStore? = null
    private var userSessionManager: UserSessionManager? = null
    private var progressionsService: ProgressionsV2Service? = null

    fun init(context: Context, userSessionManager: UserSessionManager, progressionsV2Service: ProgressionsV2Service) {
        if (BusinessObjectBox.boxStore == null) {
            BusinessObjectBox.init(context)
        }

        this.boxStore = BusinessObjectBox.boxStore
        this.userSessionManager = userSessionManager
        progressionsV2Service.registerProvider(this)
        this.progressionsService = progressionsV2Service
    }

    /**
     * Falls back to an empty id when no session manager is set or the session reports no logged
     * member.
     */
    private fun getMemberId(): String {
        return userSessionManager?.getLoggedMemberId() ?: ""
    }

    //region PROGRESSION V2

    override fun storeProgressions(allProgressionsFromBackend: List<ProgressionV2>) {
        val sponsorLeadProgressionStore = getProgressionStore()
        if (sponsorLeadProgressionStore != null) {
            // Remove all old DB progressions
            // We will only keep the ones from the API
            sponsorLeadProgressionStore.removeAll()
            // Entries of other progression types are dropped, so this provider only stores sponsor
            // types.
            val sponsorLeadProgressionsFromBackend = allProgressionsFromBackend.filter { progressionV2 -> progressionV2.type in ProgressionV2Type.ALL_SPONSOR_PROGRESSION_TYPES }
            // The box has already been cleared for every member, so an empty backend list leaves
            // it empty.
            if (sponsorLeadProgressionsFromBackend.isNotEmpty()) {
                val mapper = DBSponsorLeadProgressionMapper()
                val listMapper = ListMapper(mapper)
                // Entries the mapper cannot convert come back null and are skipped.
                val sponsorLeadProgressionToStore = listMapper.map(sponsorLeadProgressionsFromBackend).filterNotNull()

                // Rows that came from the backend are marked synced so that getProgressionsToSync
                // does not send them back.
                sponsorLeadProgressionToStore.forEach { sponsorLeadProgression ->
                    sponsorLeadProgression.isSynced = true
                }
                sponsorLeadProgressionStore.put(sponsorLeadProgressionToStore)
            }
        }
    }

    override fun getProgressionsToSync(): Map<Long, ProgressionV2> {
        val sponsorLeadProgressionStore = getProgressionStore()
        if (sponsorLeadProgressionStore != null) {
            // Only rows that are both unsynced and owned by the current member are selected.
            val query = sponsorLeadProgressionStore.query().equal(DBSponsorLeadProgression_.isSynced, false).and().equal(DBSponsorLeadProgression_.member, getMemberId()).build()
            val progressions = query.find()
            query.close()
            if (progressions.isNotEmpty()) {
                val inverseMapper = DBSponsorLeadProgressionInverseMapper()
                // Rows are keyed by objectId so the sync service can return those same ids to
                // onProgressionsSynchronized. Rows with an empty member are dropped, as are rows
                // the inverse mapper rejects. For example, unsynced rows 5 and 9, where 9 fails to
                // map, give {5 → progression}.
                return progressions
                        .filter { sponsorLeadProgression -> !TextUtils.isEmpty(sponsorLeadProgression.member) }
                        .mapNotNull { sponsorLeadProgression -> inverseMapper.map(sponsorLeadProgression)?.let { sponsorLeadProgression.objectId to it } }
                        .toMap()
            }
        }
        return emptyMap()
    }

    override fun onProgressionsSynchronized(progressionsLocalDatabaseIds: List<Long>) {
        val progressionStore = getProgressionStore()
        if (progressionStore != null) {
            // Only the given ids that are still unsynced and belong to the current member are
            // updated. Unknown or already synced ids are ignored.
            val progressions = progressionStore.query().`in`(DBSponsorLeadProgression_.objectId, progressionsLocalDatabaseIds.toLongArray()).and().equal(DBSponsorLeadProgression_.isSynced, false).and().equal(DBSponsorLeadProgression_.member, getMemberId()).build().find()
            if (progressions.isNotEmpty()) {
                progressions.forEach { progression ->
                    progression.isSynced = true
                }
                progressionStore.put(progressions)
            }
        }
    }

    override fun deleteProgressions() {
        try {
            // The removal runs in an asynchronous transaction and clears rows for all members. The
            // callback is null, so its result is not reported. The catch only sees exceptions
            // thrown while the transaction is being submitted.
            boxStore?.callInTxAsync({
                val sponsorLeadProgressionStore = getProgressionStore()
                sponsorLeadProgressionStore?.removeAll()
            }, null)
        } catch (e: Exception) {
            Timber.e("Error deleting Quiz progression")
        }
    }

    private fun getProgressionStore(): Box<DBSponsorLeadProgression>? {
        return boxStore?.boxFor(DBSponsorLeadProgression::class.java)
    }

    //endregion

    override fun getAllSponsorsLeadsProgressions(): List<SponsorLeadProgression> {
        val progressionStore = getProgressionStore()
        if (progressionStore != null) {
            // Rows are matched by member and by type. Types are compared case-insensitively
            // against their API values, and types whose apiValue is null are left out of the set.
            val progressions = progressionStore.query().equal(DBSponsorLeadProgression_.member, getMemberId()).`in`(DBSponsorLeadProgression_.type, ProgressionV2Type.ALL_SPONSOR_PROGRESSION_TYPES.mapNotNull { it.apiValue() }.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE).build().find()
            if (progressions.isNotEmpty()) {
                val inverseMapper = DBSponsorLeadProgressionInverseMapper()
                val inverseListMapper = ListMapper(inverseMapper)
                return inverseListMapper.map(progressions)
            }
        }
        return emptyList()
    }

    override fun getSponsorInfoLeadsProgression(sponsorInfoId: String): List<SponsorLeadProgression> {
        val progressionStore = getProgressionStore()
        if (progressionStore != null) {
            // This uses the same member and type filter as getAllSponsorsLeadsProgressions,
            // narrowed to a single contentId.
            val progressions = progressionStore.query().equal(DBSponsorLeadProgression_.contentId, sponsorInfoId).equal(DBSponsorLeadProgression_.member, getMemberId()).`in`(DBSponsorLeadProgression_.type, ProgressionV2Type.ALL_SPONSOR_PROGRESSION_TYPES.mapNotNull { it.apiValue() }.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE).build().find()
            if (progressions.isNotEmpty()) {
                val inverseMapper = DBSponsorLeadProgressionInverseMapper()
                val inverseListMapper = ListMapper(inverseMapper)
                return inverseListMapper.map(progressions)
            }
        }
        return emptyList()
    }

    override fun getSponsorLeadProgressionForEngagementType(sponsorInfoOrEventId: String, engagmentType: SponsorLeadEngagmentType?): SponsorLeadProgression? {
        val progressionStore = getProgressionStore()
        if (progressionStore != null) {
            // If several rows share the same content, member and type, findFirst returns only one
            // of them.
            val progression = progressionStore.query().equal(DBSponsorLeadProgression_.contentId, sponsorInfoOrEventId).equal(DBSponsorLeadProgression_.member, getMemberId()).equal(DBSponsorLeadProgression_.type, engagmentType?.progressionV2Type()?.apiValue()).build().findFirst()
            if (progression != null) {
                val inverseMapper = DBSponsorLeadProgressionInverseMapper()
                return inverseMapper.map(progression)
            }
        }
        return null
    }

    override fun updateSponsorLeadProgression(sponsorLeadProgression: SponsorLeadProgression) {
        val sponsorLeadProgressionStore = getProgressionStore()
        if (sponsorLeadProgressionStore != null) {
            // This is an upsert keyed by contentId, member and type. A matching row is updated in
            // place; otherwise a new row is created with those three keys.
            var progression : DBSponsorLeadProgression? = sponsorLeadProgressionStore.query().equal(DBSponsorLeadProgression_.contentId, sponsorLeadProgression.contentId).equal(DBSponsorLeadProgression_.member, getMemberId()).equal(DBSponsorLeadProgression_.type, sponsorLeadProgression.type?.apiValue()).build().findFirst()
            if (progression == null) {
                progression = DBSponsorLeadProgression()
                progression.contentId = sponsorLeadProgression.contentId
                progression.member = getMemberId()
                progression.type = sponsorLeadProgression.type?.apiValue()
            }
            progression.data = sponsorLeadProgression.toProgressionData()
            // The local edit time is stored as an ISO 8601 string.
            progression.userUpdateAt = ISO8601DateFormatter.formatDate(Date())
            // The row is marked unsynced so the next getProgressionsToSync call includes it.
            progression.isSynced = false
            sponsorLeadProgressionStore.put(progression)
        }
    }

    companion object {
        /**
         * Writes to the instance are visible across threads, and getInstance creates it at most
         * once per process.
         */
        @Volatile
        private var sInstance: DBSponsorProgressionsManager? = null

        @Synchronized
        fun getInstance(context: Context, userSessionManager: UserSessionManager, progressionsService: ProgressionsV2Service): DBSponsorProgressionsManager {
            if (sInstance == null) {
                sInstance = DBSponsorProgressionsManager()
                // The application context is passed so the singleton holds no shorter-lived
                // context. Later calls return this instance and ignore their arguments.
                sInstance!!.init(context.applicationContext, userSessionManager, progressionsService)
            }
            return sInstance!!
        }
    }
}
