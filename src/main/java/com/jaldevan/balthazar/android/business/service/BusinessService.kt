/*
 * Serves business content (sponsor infos, events and the my-future and school-basket box trees)
 * from local file storage, and falls back to the network for a single sponsor or event that isn't
 * stored. It attaches medias through the media service, in one batch where that is possible. User
 * engagements with sponsors, events and categories are written as lead progressions to a database
 * manager, and progressionsV2Service is then asked to sync pending progressions. It also adds the
 * feature's synchronization steps, gated by remote feature flags. The network, storage and
 * progression helpers are created lazily on first use, and the service itself is kept as a single
 * instance.
 */
package com.jaldevan.balthazar.android.business.service

import android.content.Context
import android.content.SharedPreferences
import com.jaldevan.balthazar.android.business.database.DBSponsorProgressionsManager
import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.progressions.SponsorLeadProgression
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.business.network.BusinessNetworkService
import com.jaldevan.balthazar.android.business.storage.FileBusinessManager
import com.jaldevan.balthazar.android.business.synchronization.EventSynchronizationStep
import com.jaldevan.balthazar.android.business.synchronization.MediaSchoolBasketSynchronizationStep
import com.jaldevan.balthazar.android.business.synchronization.MyFutureSynchronizationStep
import com.jaldevan.balthazar.android.business.synchronization.SchoolBasketSynchronizationStep
import com.jaldevan.balthazar.android.business.utils.EventDateComparator
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepDateManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseMediaSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import org.joda.time.LocalDate
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.HashMap

/**
 * Instances come only from getInstance in the companion, which passes the application context
 * rather than the caller's context.
 */
class BusinessService private constructor(
    private val context: Context,
    private val mediasService: IMediaService,
    private val mainAppNetworkManager: NetworkManager,
    private val dbMediaManager: IContentManager,
    private val userSessionManager: UserSessionManager,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val fileContentStorage: FileContentStorage,
    private val progressionsV2Service: ProgressionsV2Service
) : IBusinessService {

    /**
     * Built on first access, so constructing the service sets up no networking; it serves both the
     * single-item fetches and the sync steps added below.
     */
    private val businessNetworkService by lazy { return@lazy BusinessNetworkService(userSessionManager, mainAppNetworkManager) }
    private val storageManager by lazy {
       // Storage singleton for sponsors, events and box trees; the non-null assertion makes the
       // first access throw if getInstance returns null.
       return@lazy FileBusinessManager.getInstance(fileContentStorage)!!
    }
    /**
     * Holds the lead progressions that every submit method loads, changes and writes back.
     */
    private val dbLeadsProgressionsManager by lazy { DBSponsorProgressionsManager.getInstance(context.applicationContext, userSessionManager, progressionsV2Service) }

    /**
     * Reads the remote MY_FUTURE flag; the value also switches the my-future and event sync steps.
     */
    override fun isMyFutureEnabledForUser(): Boolean {
        return userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.MY_FUTURE)
    }

    /**
     * Reads the remote SCHOOL_BASKET flag, which gates the school basket steps.
     */
    private fun isSchoolBasketEnabled(): Boolean {
        return userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.SCHOOL_BASKET)
    }

    override fun getSchoolBasketRootBox(): MyFutureBox? {
        return storageManager.readSchoolBasketRootBox()
    }

    override fun getSchoolBasketSponsorInfos(): List<SponsorInfo> {
        return storageManager.getSchoolBasketSponsorInfos()
    }

    /**
     * Returns the root's direct children that are MyFutureBox instances. They are shuffled unless
     * doNotShuffleChildren is exactly true, so a null flag still shuffles: for children [A, B, C]
     * each call may return a different order. The result is empty when no root is stored or it has
     * no children.
     */
    override fun getMyFutureTree() : List<MyFutureBox> {
        val myFutureRootBox = storageManager.readMyFuture()
        return if (myFutureRootBox?.safeChildren != null) {
            // orEmpty has no effect after the null check above; filterIsInstance drops children of
            // any other type.
            val myFutureBoxes = myFutureRootBox.safeChildren.orEmpty().filterIsInstance<MyFutureBox>()
            if (myFutureRootBox.doNotShuffleChildren != true) {
                myFutureBoxes.shuffled()
            } else {
                myFutureBoxes
            }
        } else {
            emptyList()
        }
    }

    /**
     * Searches all descendants, not only direct children, for boxes flagged
     * matchMyWishedDomainsRootBox; empty when no tree is stored.
     */
    override fun getMyFutureWishedDomainsBoxes(): List<MyFutureBox> {
        val myFutureRootBox = storageManager.readMyFuture()
        return myFutureRootBox?.boxesChildrenDescendants?.filter {
            it.matchMyWishedDomainsRootBox
        } ?: emptyList()
    }

    override fun hasSponsorInfos(): Boolean {
        return storageManager.getSponsorsMap().isNotEmpty()
    }

    override fun getSponsorInfo(sponsorInfoId: String?): SponsorInfo? {
        return storageManager.getSponsor(sponsorInfoId)
    }

    /**
     * Null when the sponsor isn't stored locally; medias are resolved synchronously, with null
     * entries removed.
     */
    override fun getSponsorInfoWithMedias(sponsorInfoId: String?): SponsorInfoWithMedias? {
        return getSponsorInfo(sponsorInfoId)?.let { SponsorInfoWithMedias(it, getMediasWithFiles(it)) }
    }

    /**
     * Returns the first stored sponsor, in map iteration order, whose id list shares at least one
     * id with the event's, e.g. event [s1, s2] matches sponsor [s2, s9]. Null for a null event, an
     * event with no sponsor ids, or no overlap.
     */
    override fun getSponsorInfoForEvent(event: Event?): SponsorInfo? {
        var eventSponsorInfo: SponsorInfo? = null
        if (!event?.sponsorsIdsList().isNullOrEmpty()) {
            val allSponsors = storageManager.getSponsorsMap()
            for (sponsorInfo in allSponsors.values) {
                if (event?.sponsorsIdsList()?.intersect(sponsorInfo.sponsorsIdsList())?.isNotEmpty() == true) {
                    eventSponsorInfo = sponsorInfo
                    break
                }
            }
        }
        return eventSponsorInfo
    }

    /**
     * Tries local storage with medias first, then answers null at once for a null id, and only
     * then uses the network. After a network error or an empty response the callback gets null;
     * otherwise it is called only after fetchMedias completes.
     */
    override fun fetchSponsorInfoWithMedias(sponsorInfoId: String?, callback: ContentCallback<SponsorInfoWithMedias>) {
        val sponsorInfoWithMedias = getSponsorInfoWithMedias(sponsorInfoId)
        if (sponsorInfoWithMedias != null) {
            callback.onContentRetrieved(sponsorInfoWithMedias)
        } else if (sponsorInfoId == null) {
            callback.onContentRetrieved(null)
        } else {
            businessNetworkService.getSponsor(object : NetworkCallback<SponsorInfo> {
                override fun onSuccess(sponsorInfo: SponsorInfo?) {
                    sponsorInfo?.let {
                        // Null entries in the fetched media list are dropped before the result is
                        // built.
                        fetchMedias(it) { mediasWithFiles ->
                            callback.onContentRetrieved(SponsorInfoWithMedias(sponsorInfo, mediasWithFiles.filterNotNull()))
                        }
                    } ?: callback.onContentRetrieved(null)
                }

                override fun onError(error: Error) {
                    callback.onContentRetrieved(null)
                }
            }, sponsorInfoId)
        }
    }

    /**
     * Loads medias one sponsor at a time from the media service, unlike toSponsorInfoWithMedias.
     */
    override fun getAllSponsorInfoListWithMedias() : List<SponsorInfoWithMedias> {
        val allSponsorInfoList = storageManager.getSponsorsMap().values
        val allSponsorInfoListWithMedias = allSponsorInfoList.map { SponsorInfoWithMedias(it, getMediasWithFiles(it)) }
        return allSponsorInfoListWithMedias.toList()
    }


    // This method converts sponsorInfos in parameter to sponsorInfoWithMedias and preloads medias (in one call) to avoid multiple calls to db and storage
    override fun toSponsorInfoWithMedias(sponsorInfos: List<SponsorInfo?>?) : List<SponsorInfoWithMedias> {
        // Any exception while collecting ids or loading medias yields an empty list, never a
        // partial one.
        try {
            val sponsorInfos = sponsorInfos?.filterNotNull() ?: emptyList()
            // Flattens the media ids of every sponsor into one list so getMedias runs a single
            // time; null ids are skipped.
            val mediasIds = sponsorInfos.map { it.mediaList().mapNotNull { child -> child.id } }.flatten()
            // Medias with a null id are dropped; if two share an id, toMap keeps the last.
            val mediaMap = mediasService.getMedias(mediasIds, null).mapNotNull { media -> media.id?.let { Pair(it, media) } }.toMap()
            return sponsorInfos.map {
                SponsorInfoWithMedias(it, getMediasWithFiles(it, mediaMap))
            }.toList()
        } catch (e: Exception) {
            e.printStackTrace()
            return emptyList()
        }
    }

    /**
     * Keys sponsors by title; null or empty titles are left out, and for a repeated title the
     * later sponsor in iteration order wins.
     */
    override fun getAllSponsorInfosByNames(): Map<String, SponsorInfo> {
        return storageManager.getSponsorsMap().values.mapNotNull { sponsorInfo ->
            sponsorInfo.title?.let { if (it.isNotEmpty()) { Pair(it, sponsorInfo) } else null }
        }.toMap()
    }

    override fun getEvent(eventId: String?): Event? {
        return storageManager.getEvent(eventId)
    }

    /**
     * Runs one batched getMedias over each event's first media id to see which logos exist, then
     * calls getMediaWithFile for each one found. Events are changed in place and returned in map
     * order.
     */
    override fun getAllEventsWithLogo() : List<Event> {
        val allEventsList = storageManager.getEventsMap().values
        val allEventLogoIds = allEventsList.mapNotNull { it.mediaList().firstOrNull()?.id }
        val allLogoMedias = mediasService.getMedias(allEventLogoIds, null).associateBy { it?.id ?: ""  }
        return allEventsList.map {
            val logoId = it.mediaList().firstOrNull()?.id
            // An event without media ids gets no logo; if its logo id isn't in the batch, it gets
            // a MediaWithFile with no file.
            if (logoId != null) {
                val logoMedia = allLogoMedias.get(logoId)
                if (logoMedia != null) {
                    it.logo = mediasService.getMediaWithFile(logoId)
                } else {
                    it.logo = MediaWithFile(logoMedia, null)
                }
            } else {
                it.logo = null
            }
            it
        }
    }

    override fun hasEvents(): Boolean {
        return storageManager.getEventsMap().isNotEmpty()
    }

    /**
     * Keeps events whose end date, or start date when there is no end, is after the start of
     * today; an event ending exactly at midnight today is excluded, and events with no date are
     * dropped. The result is not sorted.
     */
    override fun getFutureEventList() : List<Event> {
        val allEvents = storageManager.getEventsMap().values
        val today = LocalDate().toDateTimeAtStartOfDay()
        return allEvents.filter {
            val eventDate = it.dateEnd ?: it.dateStart
            eventDate != null && today.toDate().before(eventDate)
        }
    }

    /**
     * An id not found locally gives an empty list rather than a network lookup.
     */
    override fun getEventsListForSponsorInfo(sponsorInfoId: String?, onlyInFuture: Boolean): List<Event> {
            val sponsorInfo = getSponsorInfo(sponsorInfoId)
            return if (sponsorInfo != null) {
                getEventsListForSponsorInfo(sponsorInfo, onlyInFuture)
            } else {
                emptyList()
            }
        }

    /**
     * Collects events sharing any sponsor id with the sponsor, sets each one's logo, and sorts
     * them with EventDateComparator. With onlyInFuture false, events without dates are kept as
     * well.
     */
    override fun getEventsListForSponsorInfo(sponsorInfoInfo: SponsorInfo?, onlyInFuture: Boolean) : List<Event> {
        if (sponsorInfoInfo?.sponsorsIdsList().isNullOrEmpty()){
            return emptyList()
        }

        val now = LocalDate().toDateTimeAtStartOfDay()
        val events: ArrayList<Event> = ArrayList()
        for (event in storageManager.getEventsMap()) {
            val eventDate = event.value.dateEnd ?: event.value.dateStart
            sponsorInfoInfo?.sponsorsIdsList()?.intersect(event.value.sponsorsIdsList())
                ?.let {
                    // Applies the same date rule as getFutureEventList only when onlyInFuture is
                    // set; logos are loaded only for events that pass.
                    if (it.isNotEmpty() && (onlyInFuture.not() || (eventDate != null && now.toDate().before(eventDate)))) {
                        event.value.logo = getLogoMedia(event.value)
                        events.add(event.value)
                    }
                }
            }
        Collections.sort(events, EventDateComparator())
        return events

    }

    /**
     * A null or empty id answers null with no lookup. A stored event gets its logo synchronously;
     * otherwise the event is fetched from the network and its first fetched media becomes the
     * logo.
     */
    override fun fetchEventWithLogo(eventId: String?, callback: ContentCallback<Event>) {
        if (eventId.isNullOrEmpty()) {
            callback.onContentRetrieved(null)
            return
        }

        val event = storageManager.getEvent(eventId)
        event?.let {
            it.logo = getLogoMedia(it)
            callback.onContentRetrieved(it)
        } ?: run {
            businessNetworkService.getEvent(object : NetworkCallback<Event> {
                override fun onSuccess(event: Event?) {
                    event?.let {
                        fetchMedias(it) { medias ->
                            it.logo = medias?.firstOrNull()
                            callback.onContentRetrieved(it)
                        }
                    } ?: callback.onContentRetrieved(null)
                }

                override fun onError(error: Error) {
                    callback.onContentRetrieved(null)
                }
            }, eventId)
        }
    }

    override fun getMediasWithFiles(contentWithMedia: ContentWithMedia?): List<MediaWithFile> {
        return mediasService.getMediasWithFiles(contentWithMedia).filterNotNull()
    }

    /**
     * Used by toSponsorInfoWithMedias with the id-to-media map built there.
     */
    private fun getMediasWithFiles(contentWithMedia: ContentWithMedia, mediasAlreadyLoaded: Map<String, Media?>) : List<MediaWithFile>{
        return mediasService.getMediasWithFiles(contentWithMedia, mediasAlreadyLoaded)
    }

    private fun getLogoMedia(contentWithMedia: ContentWithMedia) : MediaWithFile? {
        return mediasService.getLogoMedia(contentWithMedia)
    }

    override fun getMediaWithFile(mediaId: String?): MediaWithFile? {
        return mediasService.getMediaWithFile(mediaId)
    }

    override fun fetchMedias(contentWithMedia: ContentWithMedia?, callback: ContentCallback<List<MediaWithFile?>>) {
        mediasService.fetchMedias(contentWithMedia, callback)
    }

    /**
     * False for a null sponsor or id. With ignoreSchoolBasketEngagement, SCHOOL_BASKET
     * progressions don't count, so a sponsor whose only progression is of that type gives false;
     * otherwise any stored progression gives true.
     */
    override fun isSponsorInfoWithLeadProgressions(sponsorInfo: SponsorInfo?, ignoreSchoolBasketEngagement: Boolean) : Boolean {
        val sponsorInfoId = sponsorInfo?.id()
        if (sponsorInfoId == null) {
            return false
        }
        if (ignoreSchoolBasketEngagement) {
            return dbLeadsProgressionsManager.getSponsorInfoLeadsProgression(sponsorInfoId).any {
                it.engagementType != SponsorLeadEngagmentType.SCHOOL_BASKET
            }
        } else {
            return (dbLeadsProgressionsManager.getSponsorInfoLeadsProgression(sponsorInfoId).isNotEmpty() == true)
        }
    }

    /**
     * True when a progression exists for this id and engagement type and, if campusId is given,
     * one of its engagements has that campus. A null campusId needs only the progression to exist;
     * a null id or a missing progression gives false.
     */
    override fun isLeadProgressionExistsForSponsorInfo(engagmentType: SponsorLeadEngagmentType?, sponsorInfoId: String?, campusId: String?) : Boolean {
        return sponsorInfoId?.let { dbLeadsProgressionsManager.getSponsorLeadProgressionForEngagementType(it, engagmentType)?.run {
            campusId?.let {
                this.engagements.any { it?.campusId == campusId }
            } ?: run {
                true }
        } ?: run {
            false
        }
        } ?: run {
            false
        }
    }

    /**
     * Like the three-argument version, but the matching engagement must also have the given
     * formationId, so a null formationId matches only engagements without a formation. When
     * campusId is null, the formation is not checked.
     */
    override fun isLeadProgressionExistsForSponsorInfo(engagmentType: SponsorLeadEngagmentType?, sponsorInfoId: String?, campusId: String?, formationId: String?) : Boolean {
        return sponsorInfoId?.let { dbLeadsProgressionsManager.getSponsorLeadProgressionForEngagementType(it, engagmentType)?.run {
            campusId?.let {
                this.engagements.any { it?.campusId == campusId && it.formationId == formationId }
            } ?: run {
                true }
        } ?: run {
            false
        }
        } ?: run {
            false
        }
    }

    /**
     * Looks up the EVENT progression for this event id. Null or empty campusIds accept any
     * progression; otherwise an engagement campus must be in the list, e.g. engagements on [c1]
     * against [c2, c1] give true.
     */
    override fun isLeadProgressionExistsForEvent(eventId: String?, campusIds: List<String>?) : Boolean {
        return eventId?.let {
            dbLeadsProgressionsManager.getSponsorLeadProgressionForEngagementType(it, SponsorLeadEngagmentType.EVENT)?.run {
                if (campusIds.isNullOrEmpty()) {
                    true
                } else {
                    val engagementCampusIds = engagements.mapNotNull { it.campusId }
                    engagementCampusIds.intersect(campusIds).isNotEmpty()
                }
            } ?: run {
                false
            }
        } ?: run {
            false
        }
    }

    /**
     * Replaces all engagements of the category's SPONSORED_CATEGORY progression with one
     * engagement per source, all stamped now. A null categoryId stores nothing, but pending
     * progressions are still synced with onSuccess and onFailure handed to that sync.
     */
    override fun submitSponsorLeadForSponsoredCategory(categoryId: String?,
                                              sponsorId: String?,
                                              engagementsSourcesList: List<String>,
                                              onSuccess: () -> Unit,
                                              onFailure: (error: Error?) -> Unit) {
        if (categoryId != null) {
            // Reuses the stored progression when found; otherwise creates one for the sponsor,
            // setting contentId and the V2 type derived from its engagement type.
            val leadProgression = dbLeadsProgressionsManager.getSponsorLeadProgressionForEngagementType(categoryId, SponsorLeadEngagmentType.SPONSORED_CATEGORY)
                    ?: SponsorLeadProgression(sponsorId, SponsorLeadEngagmentType.SPONSORED_CATEGORY,
                            mutableListOf()).apply {
                        contentId = categoryId
                        type = engagementType?.progressionV2Type()
                    }
            // Because of this clear, an empty sources list leaves the progression with no
            // engagements.
            leadProgression.engagements.clear()
            leadProgression.engagements.addAll(engagementsSourcesList.map { source ->
                SponsorLeadProgression.Engagement(
                        date = Date(),
                        triggeredFrom = source
                )
            }.toList())
            dbLeadsProgressionsManager.updateSponsorLeadProgression(leadProgression)
        }
        progressionsV2Service.syncPendingProgressions(onSuccess, onFailure)
    }

    /**
     * Acts only when the sponsor and source object ids are non-empty and a type is given; a null
     * campus list is treated as no campus, and the sync runs at once.
     */
    override fun submitSponsorLead(sponsorId: String?, engagmentType: SponsorLeadEngagmentType?, fromObjectId: String?, campusList: List<SponsorCampus>?) {
        if (!sponsorId.isNullOrEmpty() && !fromObjectId.isNullOrEmpty() && engagmentType != null) {
            val finalCampusList = campusList ?: emptyList()
            updateSponsorInfoLeadProgression(engagmentType, fromObjectId, finalCampusList, sponsorId, true)
        }
    }

    /**
     * Engagements are keyed by the campus and formation pair. A match only gets its date
     * refreshed, so repeated submissions add no duplicates; otherwise a new engagement is
     * appended, triggered from the type's source.
     */
    private fun treatCampus(campusId : String?, formationId: String?, progression: SponsorLeadProgression, date: Date, engagementType: SponsorLeadEngagmentType?) {
        progression.engagements.firstOrNull { it?.campusId == campusId && it.formationId == formationId }
                ?.let {
                    // progression for lead exists : update date
                    it.date = date
                } ?: run {
            // no progression for lead exists : create progression and add to list
            progression.engagements.add(SponsorLeadProgression.Engagement(
                    date = date,
                    campusId = campusId,
                    formationId = formationId,
                    triggeredFrom = engagementType?.source()
            ))
        }
    }

    /**
     * Loads or creates the progression for this content and type, records engagements, saves it,
     * then optionally syncs. A campus with formations yields one engagement per formation, and one
     * without yields a single engagement with a null formation: campus A with f1 and f2 plus
     * campus B with none gives (A,f1), (A,f2) and (B,null).
     */
    private fun updateSponsorInfoLeadProgression(engagementType: SponsorLeadEngagmentType?, contentId: String?, campusList: List<SponsorCampus?>?, sponsorId: String?, syncNow: Boolean) {
        if (contentId != null) {
            val progression = dbLeadsProgressionsManager.
            getSponsorLeadProgressionForEngagementType(contentId, engagementType)
                ?: SponsorLeadProgression(sponsorId, engagementType, mutableListOf()).apply {
                    this.contentId = contentId
                    this.type = engagementType?.progressionV2Type()
                }
            // One timestamp is shared by every engagement touched in this call.
            val date = Date()
            if (!campusList.isNullOrEmpty()) {
                campusList.forEach { campus ->
                    if (campus?.sponsorFormations.isNullOrEmpty().not()) {
                        campus?.sponsorFormations?.forEach { formation ->
                            treatCampus(campus.id, formation.id, progression, date, engagementType)
                        }
                    } else {
                        treatCampus(campus?.id, null, progression, date, engagementType)
                    }
                }
            } else {
                // no campus in list, update the first engagement or create one
                progression.engagements.firstOrNull()?.let { it.date = date }
                    ?: run {
                        progression.engagements.add(SponsorLeadProgression.Engagement(
                            date = date,
                            campusId = null,
                            triggeredFrom = engagementType?.source()
                        ))
                }
            }
            dbLeadsProgressionsManager.updateSponsorLeadProgression(progression)
        }
        // The sync runs even when contentId was null and nothing was written.
        if (syncNow) {
            progressionsV2Service.syncPendingProgressions()
        }
    }

    /**
     * Uses the same campus rules as updateSponsorInfoLeadProgression and also records the
     * submitted media. It never syncs, so a caller can sync once after many sponsors.
     */
    private fun updateSponsorInfoSchoolBasketLeadProgression(engagementType: SponsorLeadEngagmentType?, contentId: String?, campusList: List<SponsorCampus?>, sponsorId: String?, mediaId: String?) {
        if (contentId != null) {
            val progression = dbLeadsProgressionsManager.
            getSponsorLeadProgressionForEngagementType(contentId, engagementType)
                ?: SponsorLeadProgression(sponsorId, engagementType, mutableListOf()).apply {
                    this.contentId = contentId
                    this.type = engagementType?.progressionV2Type()
                }
            val date = Date()
            // A non-null mediaId is appended to the media already recorded on the progression.
            progression.submittedMedias = mediaId?.let { progression.submittedMedias.orEmpty().plus(it) }
            if (campusList.isNotEmpty()) {
                campusList.forEach { campus ->
                    if (campus?.sponsorFormations.isNullOrEmpty().not()) {
                        campus?.sponsorFormations?.forEach { formation ->
                            treatCampus(campus.id, formation.id, progression, date, engagementType)
                        }
                    } else {
                        treatCampus(campus?.id, null, progression, date, engagementType)
                    }
                }
            } else {
                // no campus in list, update the first engagement or create one
                progression.engagements.firstOrNull()?.let { it.date = date }
                    ?: run {
                        progression.engagements.add(SponsorLeadProgression.Engagement(
                            date = date,
                            campusId = null,
                            triggeredFrom = engagementType?.source()
                        ))
                    }
            }
            dbLeadsProgressionsManager.updateSponsorLeadProgression(progression)
        }
    }

    /**
     * All three maps are keyed by sponsor info id. Each sponsor is saved locally first, and a
     * single sync follows the whole batch; a sponsor with no selected campus takes the no-campus
     * path.
     */
    override fun submitMultiSponsorInfosLikedInSchoolBasket(sponsorIdBySponsorInfo: Map<String, String>, selectedCampusBySponsorInfo: Map<String, List<SponsorCampus?>>, mediaIdBySponsorInfo: Map<String, String?>, engagmentType: SponsorLeadEngagmentType) {
        sponsorIdBySponsorInfo.forEach { (sponsorInfo, sponsorId) ->
            val campus = selectedCampusBySponsorInfo.get(sponsorInfo) ?: emptyList()
            // A missing media entry for a sponsor passes null as mediaId.
            updateSponsorInfoSchoolBasketLeadProgression(engagmentType, sponsorInfo, campus,sponsorId,mediaIdBySponsorInfo.get(sponsorInfo))
        }
        progressionsV2Service.syncPendingProgressions()
    }

    /**
     * A dislike removes every engagement but still records the media, then saves; the sync runs
     * even when sponsorInfoId is null.
     */
    override fun submitSponsorInfoDislikedInSchoolBasket(sponsorId: String?, sponsorInfoId: String?, mediaId: String?, engagementType: SponsorLeadEngagmentType?) {
        if (sponsorInfoId != null) {
            val progression = dbLeadsProgressionsManager.
            getSponsorLeadProgressionForEngagementType(sponsorInfoId, engagementType)
                 ?: SponsorLeadProgression(sponsorId, engagementType, mutableListOf()).apply {
                     this.contentId = sponsorInfoId
                     this.type = engagementType?.progressionV2Type()
                 }
            progression.submittedMedias = mediaId?.let { progression.submittedMedias.orEmpty().plus(it) }
            progression.engagements.clear()
            dbLeadsProgressionsManager.updateSponsorLeadProgression(progression)
        }
        progressionsV2Service.syncPendingProgressions()
    }

    /**
     * Groups progressions with at least one engagement under their sponsor with medias. EVENT
     * progressions resolve their sponsor through the event's sponsor ids; the others use the
     * progression's contentId as the sponsor key. The result is empty when no sponsors are stored
     * or no progression has engagements. With preloadMedias false, the media lists stay empty.
     */
    override fun getSponsorMediasWithProgressions(preloadMedias: Boolean): Map<SponsorInfoWithMedias, List<SponsorLeadProgression>> {
        val allSponsorsLeadProgression = HashMap<SponsorInfoWithMedias, MutableList<SponsorLeadProgression>>()
        val allSponsors: Map<String, SponsorInfo> = storageManager.getSponsorsMap()
        if (!allSponsors.isEmpty()) {
            val allLeadsProgression: List<SponsorLeadProgression> = dbLeadsProgressionsManager.getAllSponsorsLeadsProgressions()
            val allLeadsProgressionWithCount = allLeadsProgression.filter {
                it.engagements.isNotEmpty()
            }

            if (allLeadsProgressionWithCount.isEmpty()) {
                return allSponsorsLeadProgression
            }

            allLeadsProgressionWithCount.forEach { progression ->
                if (SponsorLeadEngagmentType.EVENT == progression.engagementType) {
                    // The sponsor is null when the event is missing or no stored sponsor overlaps
                    // it; such progressions are still grouped under a key with a null sponsor.
                    val sponsorInfo = getSponsorInfoForEvent(getEvent(progression.contentId))
                    val sponsorMedias = SponsorInfoWithMedias(sponsorInfo,  if (preloadMedias) getMediasWithFiles(sponsorInfo) else emptyList())
                    // A new key object is built on each pass, so progressions share an entry only
                    // when the keys are equal under equals and hashCode.
                    if (!allSponsorsLeadProgression.containsKey(sponsorMedias)) {
                        allSponsorsLeadProgression[sponsorMedias] = ArrayList()
                    }
                    allSponsorsLeadProgression[sponsorMedias]?.add(progression)
                } else {
                    val sponsorInfo = allSponsors[progression.contentId]
                    val sponsorInfoWithMedias= SponsorInfoWithMedias(sponsorInfo,  if (preloadMedias) getMediasWithFiles(sponsorInfo) else emptyList())
                    if (!allSponsorsLeadProgression.containsKey(sponsorInfoWithMedias)) {
                        allSponsorsLeadProgression[sponsorInfoWithMedias] = ArrayList()
                    }
                    allSponsorsLeadProgression[sponsorInfoWithMedias]?.add(progression)
                }
            }
        }
        return allSponsorsLeadProgression
    }

    /**
     * Appends the school basket, my-future and event steps in that order, each with the flag value
     * read at this call. Nothing is added when the list is null.
     */
    override fun addSynchronizationStepsForFeature(synchroStepList: MutableList<BaseSynchronizationStep>?,
                                                   mainUserContentId: String?,
                                                   listener: SynchronizationStepListener?,
                                                   inBackground: Boolean,
                                                   stepIdsToInvalidate: List<String>?,
                                                   sharedPreferences: SharedPreferences,
                                                   lastSynchronizationDateStepsManager: ISynchronizationStepDateManager) {
        val isMyFutureEnabled = isMyFutureEnabledForUser()
        val isSchoolBasketEnabled = isSchoolBasketEnabled()
        synchroStepList?.apply {
            add(SchoolBasketSynchronizationStep(listener, businessNetworkService, storageManager, isSchoolBasketEnabled, dbMediaManager, sharedPreferencesUtils.getMultiAppId()))
            add(MyFutureSynchronizationStep(listener, businessNetworkService, storageManager, sharedPreferencesUtils, isMyFutureEnabled))
            // The event step is gated by the my-future flag; it has no flag of its own.
            add(EventSynchronizationStep(listener, businessNetworkService, storageManager, isMyFutureEnabled))
        }
    }

    /**
     * The background media file step is added only while school basket is enabled.
     */
    override fun addMediasBackgroundSynchronizationStepsForFeature(synchroStepList: MutableList<BaseSynchronizationStep>?, listener: SynchronizationStepListener?) {
        val isSchoolBasketEnabled = isSchoolBasketEnabled()
        if (isSchoolBasketEnabled) {
            synchroStepList?.add(MediaSchoolBasketSynchronizationStep(listener, mainAppNetworkManager, dbMediaManager, BaseMediaSynchronizationStep.MODE_BACKGROUND_FILES_SYNCHRONIZATION,sharedPreferencesUtils.getMultiAppId()))
        }
    }

    /**
     * Clears the file content and the stored progressions; either lazy manager is created here if
     * it hasn't been used yet.
     */
    override fun deleteStoredData() {
        storageManager.deleteStoredContent()
        dbLeadsProgressionsManager.deleteProgressions()
    }

    companion object {
        /**
         * Holds the first instance created; deleteStoredData doesn't reset it.
         */
        private var sInstance: BusinessService? = null
        /**
         * Once an instance exists, later calls return it and ignore every argument passed.
         */
        fun getInstance(context: Context, mediasService: IMediaService, networkManager: NetworkManager, dbMediaManager: IContentManager, userSessionManager: UserSessionManager, sharedPreferencesUtils: SharedPreferencesUtils, fileContentStorage: FileContentStorage, progressionsV2Service: ProgressionsV2Service): IBusinessService = sInstance ?: BusinessService(context.applicationContext, mediasService, networkManager, dbMediaManager, userSessionManager, sharedPreferencesUtils, fileContentStorage, progressionsV2Service).apply { sInstance = this }
    }
}
