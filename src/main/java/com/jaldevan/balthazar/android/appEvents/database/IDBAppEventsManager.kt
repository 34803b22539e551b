package com.jaldevan.balthazar.android.appEvents.database

import com.jaldevan.balthazar.android.appEvents.model.AppEvent

/**
 * Local storage of the app events; events still to send are keyed by their local database id.
 */
interface IDBAppEventsManager {

    fun storeAppsEvents(appEvents: List<AppEvent>)

    fun addAppEvents(appEvents: List<AppEvent>)

    fun getAppEventsToSynchronize(): Map<Long, AppEvent>

    fun onAppEventsSynchronized(appEventsIds: List<Long>)

    fun getAppEventsByTypeAndContentId(eventType: String?, contentId: String?): List<AppEvent>

    fun getLastAppEventForContentId(contentId: String?): AppEvent?

    fun deleteStoredData()
}
