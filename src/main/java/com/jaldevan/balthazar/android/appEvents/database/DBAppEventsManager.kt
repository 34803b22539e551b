/*
 * Stores app events per logged-in member in the shared ObjectBox store, with a synced flag for
 * each row. Locally recorded events go in unsynced through addAppEvents. getAppEventsToSynchronize
 * hands them out keyed by database id, and onAppEventsSynchronized marks those ids as synced.
 * storeAppsEvents replaces the member's synced rows with a list that comes from the backend. Every
 * query except deleteStoredData filters on the member id, which is read at call time. Before init
 * has set the box store, each method does nothing or returns an empty or null result.
 */
package com.jaldevan.balthazar.android.appEvents.database

import android.content.Context
import com.jaldevan.balthazar.android.appEvents.database.entities.DBAppEvent
import com.jaldevan.balthazar.android.appEvents.database.entities.DBAppEvent_
import com.jaldevan.balthazar.android.appEvents.database.mappers.DBAppEventInverseMapper
import com.jaldevan.balthazar.android.appEvents.database.mappers.DBAppEventMapper
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.MemberDataObjectBox
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.query.Query
import io.objectbox.query.QueryBuilder
import timber.log.Timber

class DBAppEventsManager : IDBAppEventsManager {

    companion object {

        @Volatile
        private var sInstance: DBAppEventsManager? = null

        @Synchronized
        fun getInstance(context: Context, userSessionManager: UserSessionManager): DBAppEventsManager {
            // init runs under the lock, before the instance is published, so callers never receive
            // an uninitialised manager. Later calls ignore their arguments.
            if (sInstance == null) {
                val manager = DBAppEventsManager()
                with(manager) {
                    init(
                        context = context.applicationContext,
                        userSessionManager = userSessionManager
                    )
                }
                sInstance = manager
            }
            return sInstance!!
        }
    }

    private var boxStore: BoxStore? = null

    private var userSessionManager: UserSessionManager? = null

    fun init(context: Context, userSessionManager: UserSessionManager) {
        // The store held by MemberDataObjectBox is created only once and then reused by this
        // manager.
        if (MemberDataObjectBox.boxStore == null) {
            MemberDataObjectBox.init(context = context)
        }
        this.boxStore = MemberDataObjectBox.boxStore
        this.userSessionManager = userSessionManager
    }

    /**
     * The member id is read on every query, so switching members takes effect without calling init
     * again. A missing session manager or no logged member both give the empty string.
     */
    private fun getMemberId(): String {
        val memberId: String? = userSessionManager?.getLoggedMemberId()
        return memberId ?: ""
    }

    /**
     * Only rows flagged as synced for the current member are replaced. Unsynced local events are
     * kept, so pending uploads survive a refresh from the backend.
     */
    override fun storeAppsEvents(appEvents: List<AppEvent>) {
        val box: Box<DBAppEvent>? = boxStore?.boxFor(DBAppEvent::class.java)
        box?.let {
            // Delete the previously synced App Events of the member in order to replace them
            box.query()
                .equal(DBAppEvent_.isSynced, true)
                .and()
                .equal(DBAppEvent_.member, getMemberId())
                .build()
                .apply { remove(); close() }

            // Store the new App Events as synced with the backend
            val dbAppEvents: MutableList<DBAppEvent> =
                ListMapper(DBAppEventMapper()).map(appEvents)
                    .onEach { it.isSynced = true }
                    .toMutableList()
            box.put(dbAppEvents)
        }
    }

    override fun addAppEvents(appEvents: List<AppEvent>) {
        val box: Box<DBAppEvent>? = boxStore?.boxFor(DBAppEvent::class.java)
        // Unlike storeAppsEvents, nothing is removed here. Each call adds new unsynced rows, which
        // getAppEventsToSynchronize will pick up.
        val distinctAppEvents: List<AppEvent> = AppEvent.getDistinctAppEvents(appEvents)
        val dbAppEvents: MutableList<DBAppEvent> =
            ListMapper(DBAppEventMapper()).map(distinctAppEvents)
                .onEach { it.isSynced = false }
                .toMutableList()
        box?.put(dbAppEvents)
    }

    override fun getAppEventsToSynchronize(): Map<Long, AppEvent> {
        val box: Box<DBAppEvent>? = boxStore?.boxFor(DBAppEvent::class.java)
        // The map keeps query order. Its keys are database object ids, which callers pass back to
        // onAppEventsSynchronized once the upload succeeds.
        val appEventsMap: MutableMap<Long, AppEvent> = LinkedHashMap()
        box?.let {
            val query: Query<DBAppEvent> = box.query()
                .equal(DBAppEvent_.isSynced, false)
                .and()
                .equal(DBAppEvent_.member, getMemberId())
                .build()
            val dbAppEvents: List<DBAppEvent> = query.find()
            query.close()

            // Convert dbAppEvents into AppEvents (with original IDs) and map them to their IDs
            if (!dbAppEvents.isNullOrEmpty()) {
                DBAppEventInverseMapper().apply {
                    // Rows with an empty member are dropped, which matters only when the current
                    // member id is itself empty. Events that the mapper maps to null are also left
                    // out of the map.
                    dbAppEvents.filter { !TextUtils.isEmpty(it.member) }
                        .forEach { dbAppEvent ->
                            map(dbAppEvent)?.let { appEventsMap[dbAppEvent.objectId] = it }
                        }
                }
            }
        }
        return appEventsMap
    }

    override fun onAppEventsSynchronized(appEventsIds: List<Long>) {
        val box: Box<DBAppEvent>? = boxStore?.boxFor(DBAppEvent::class.java)
        box?.let {
            // Ids that are already synced, belong to another member or are not in the box are not
            // matched, so they are left untouched.
            val dbAppEvents: List<DBAppEvent> = box.query()
                .`in`(DBAppEvent_.objectId, appEventsIds.toLongArray())
                .and()
                .equal(DBAppEvent_.isSynced, false)
                .and()
                .equal(DBAppEvent_.member, getMemberId())
                .build()
                .run { find().also { close() } }

            // Mark App Events synced and update them
            if (!dbAppEvents.isNullOrEmpty()) {
                dbAppEvents.onEach { it.isSynced = true }
                box.put(dbAppEvents)
            }
        }
    }

    override fun getAppEventsByTypeAndContentId(
        eventType: String?,
        contentId: String?
    ): List<AppEvent> {
        // A null argument returns an empty list without querying the store.
        if (eventType == null || contentId == null) return emptyList()

        val box: Box<DBAppEvent>? = boxStore?.boxFor(DBAppEvent::class.java)
        var appEvents: List<AppEvent> = emptyList()
        box?.run {
            // Results are ordered newest first by event date.
            val query: Query<DBAppEvent> = query()
                .equal(DBAppEvent_.member, getMemberId())
                .and()
                .equal(DBAppEvent_.contentId, contentId)
                .and()
                .equal(DBAppEvent_.eventType, eventType)
                .order(DBAppEvent_.eventDate, QueryBuilder.DESCENDING)
                .build()
            val dbAppEvents: List<DBAppEvent> = query.find()
            query.close()

            // Map dbAppEvents into AppEvents
            if (!dbAppEvents.isNullOrEmpty()) {
                appEvents = ListMapper(DBAppEventInverseMapper()).map(dbAppEvents)
            }
        }
        return appEvents
    }

    override fun getLastAppEventForContentId(contentId: String?): AppEvent? {
        if (contentId == null) return null

        var lastAppEvent: AppEvent? = null
        val box: Box<DBAppEvent>? = boxStore?.boxFor(DBAppEvent::class.java)
        box?.run {
            // Any event type counts here. The newest event for the content, by date, is returned,
            // or null when the member has none.
            val lastAppEventViewed: DBAppEvent? = query()
                .equal(DBAppEvent_.member, getMemberId())
                .and()
                .equal(DBAppEvent_.contentId, contentId)
                .order(DBAppEvent_.eventDate, QueryBuilder.DESCENDING)
                .build()
                .run { findFirst().also { close() } }

            // Map lastAppEventViewed into an AppEvent if necessary
            if (lastAppEventViewed != null) {
                lastAppEvent = DBAppEventInverseMapper().map(lastAppEventViewed)
            }
        }
        return lastAppEvent
    }

    override fun deleteStoredData() {
        try {
            // The removal runs in an asynchronous transaction and clears rows for every member.
            // Because the callback is null, the catch only sees exceptions thrown while the
            // transaction is being submitted.
            boxStore?.callInTxAsync({
                val box: Box<DBAppEvent>? = boxStore?.boxFor(DBAppEvent::class.java)
                box?.removeAll()
            }, null)
        } catch (e: Exception) {
            Timber.e("Error deleting all content")
        }
    }
}
