/*
 * Stores business content as JSON files and returns it mapped to model types, keeping each read
 * result in memory. A write goes through Moshi with the My Future adapters to the file named by a
 * BusinessFileContentStorageModel entry, then clears the caches that file feeds. A read returns
 * its cache when set, otherwise reads the file, maps the API entities and fills the cache. The
 * methods that touch caches are synchronized on the one instance shared through getInstance.
 */
package com.jaldevan.balthazar.android.business.storage

import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.business.network.entities.ApiEvent
import com.jaldevan.balthazar.android.business.network.entities.ApiMyFuture
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorInfo
import com.jaldevan.balthazar.android.business.network.mappers.events.ApiEventMapper
import com.jaldevan.balthazar.android.business.network.mappers.myfuture.ApiMyFutureBoxMapper
import com.jaldevan.balthazar.android.business.network.mappers.sponsors.ApiSponsorInfoMapper
import com.jaldevan.balthazar.android.business.service.MOSHI_MYFUTURE_ADAPTERS
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.squareup.moshi.Moshi

/**
 * Keeps the My Future tree, the school basket sponsor infos and the events in JSON files through
 * the shared file storage. What is read back is kept in memory until the next store or delete.
 */
class FileBusinessManager private constructor(private val contentStorage: FileContentStorage) : IDBBusinessManager {

    /**
     * Built on first use and shared by every read and write, so files are read with the same
     * adapters they were written with.
     */
    private val moshi: Moshi by lazy {
        val builder = Moshi.Builder()
        MOSHI_MYFUTURE_ADAPTERS.forEach { builder.add(it) }
        builder.build()
    }

    private var myFutureCache: MyFutureBox? = null
    private var schoolBasketCache: List<SponsorInfo>? = null
    /**
     * Built from both the My Future and the school basket files, so a store of either clears it.
     */
    private var sponsorsMapCache: Map<String, SponsorInfo>? = null
    private var eventsMapCache: Map<String, Event>? = null

    companion object {
        /**
         * Volatile so a thread that skips the lock sees a fully built instance; the second null
         * check inside the lock keeps two racing first calls from each building one.
         */
        @Volatile
        private var instance: FileBusinessManager? = null

        @JvmStatic
        fun getInstance(contentStorage: FileContentStorage): FileBusinessManager? {
            // The first caller's storage is kept and later arguments are ignored.
            if (instance == null) {
                synchronized(FileBusinessManager::class.java) {
                    if (instance == null) {
                        instance = FileBusinessManager(contentStorage)
                    }
                }
            }
            return instance
        }
    }

    @Synchronized
    override fun storeMyFuture(myFuture: ApiMyFuture?) {
        // A null My Future is written as an empty list, which readMyFuture later turns into null.
        contentStorage.writeContentToFileWithMoshi(listOfNotNull(myFuture), BusinessFileContentStorageModel.MY_FUTURE, moshi)
        myFutureCache = null
        sponsorsMapCache = null
    }

    @Synchronized
    override fun readMyFuture(): MyFutureBox? {
        // A null cache cannot be told apart from no cache, so while the file holds no My Future,
        // every call reads the file again.
        return myFutureCache ?: contentStorage.readRawContentFromFileWithMoshi<ApiMyFuture>(
            BusinessFileContentStorageModel.MY_FUTURE, moshi
        ).firstOrNull()?.let { ApiMyFutureBoxMapper().map(it) }.also { myFutureCache = it }
    }

    @Synchronized
    override fun storeSchoolBasketSponsorInfos(sponsorInfos: List<ApiSponsorInfo>) {
        contentStorage.writeContentToFileWithMoshi(sponsorInfos, BusinessFileContentStorageModel.SCHOOL_BASKET, moshi)
        schoolBasketCache = null
        sponsorsMapCache = null
    }

    @Synchronized
    override fun getSchoolBasketSponsorInfos(): List<SponsorInfo> {
        // Null mapper results are dropped; an empty list is cached like any other, so an empty
        // file is read only once.
        return schoolBasketCache ?: contentStorage.readContentFromFileWithMoshi(
            BusinessFileContentStorageModel.SCHOOL_BASKET, ApiSponsorInfoMapper(), moshi
        ).filterNotNull().also { schoolBasketCache = it }
    }

    /**
     * The school basket sponsor infos wrapped in a box, for the callers that still read the school
     * basket as a My Future box.
     */
    override fun readSchoolBasketRootBox(): MyFutureBox? {
        // Not synchronized itself; it gets the list under the lock and builds a new box on every
        // call.
        val sponsorInfos = getSchoolBasketSponsorInfos()
        if (sponsorInfos.isEmpty()) return null
        return MyFutureBox(
            id = "schoolBasket", title = null, icon = null, backgroundColorCode = null, type = "schoolBasket",
            appEventSectionId = null, doNotShuffleChildren = null, emptyMessage = null, libraryBookId = null,
            matchMyWishedDomains = false, matchOtherWishedDomains = false, deeplink = null,
            matchMyWishedDomainsRootBox = false, children = sponsorInfos, hidden = false
        )
    }

    @Synchronized
    override fun storeEvents(events: List<ApiEvent>?) {
        contentStorage.writeContentToFileWithMoshi(events ?: emptyList(), BusinessFileContentStorageModel.EVENT, moshi)
        // Only the events cache is cleared, because the sponsors map does not read the events
        // file.
        eventsMapCache = null
    }

    /**
     * Sponsor infos of the My Future tree and of the school basket, by id. A sponsor info found in
     * both keeps the My Future one.
     */
    @Synchronized
    override fun getSponsorsMap(): Map<String, SponsorInfo> {
        sponsorsMapCache?.let { return it }
        // Keeps insertion order, and overwriting a key keeps its first position: for a basket of
        // a, b and My Future sponsors b, c, the map holds a, then My Future's b, then c.
        val sponsors = LinkedHashMap<String, SponsorInfo>()
        // Sponsor infos with a null id are skipped, here and on the next line.
        getSchoolBasketSponsorInfos().forEach { sponsorInfo -> sponsorInfo.id?.let { sponsors[it] = sponsorInfo } }
        readMyFuture()?.getSponsorChildrenDescendants()?.forEach { sponsorInfo -> sponsorInfo.id?.let { sponsors[it] = sponsorInfo } }
        return sponsors.also { sponsorsMapCache = it }
    }

    override fun getSponsor(sponsorInfoId: String?): SponsorInfo? {
        return sponsorInfoId?.let { getSponsorsMap()[it] }
    }

    @Synchronized
    override fun getEventsMap(): Map<String, Event> {
        // Events with a null id are dropped, and for a repeated id toMap keeps the last one read;
        // the map is cached even when empty.
        return eventsMapCache ?: contentStorage.readContentFromFileWithMoshi(
            BusinessFileContentStorageModel.EVENT, ApiEventMapper(), moshi
        ).filterNotNull().mapNotNull { event -> event.id?.let { Pair(it, event) } }.toMap().also { eventsMapCache = it }
    }

    override fun getEvent(eventId: String?): Event? {
        return eventId?.let { getEventsMap()[it] }
    }

    @Synchronized
    override fun deleteStoredContent() {
        // Deletes the file of each enum entry, so an entry added to the enum is covered here too.
        BusinessFileContentStorageModel.values().forEach {
            contentStorage.deleteContentCacheFile(it)
        }
        // Every cache is cleared after the files go, so the next read goes back to storage.
        myFutureCache = null
        schoolBasketCache = null
        sponsorsMapCache = null
        eventsMapCache = null
    }
}
