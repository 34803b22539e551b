package com.jaldevan.balthazar.android.business.service

import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.progressions.SponsorLeadProgression
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepsProvider
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType

/**
 * Business Service interface.
 */
interface IBusinessService : IService, ISynchronizationStepsProvider, IDataProviderWithStorage {


    /**
     * Get the events list with their logos.
     *
     * @return the events list
     */
    fun getAllEventsWithLogo(): List<Event>

    /**
     *  Return true if there are events in database
     */
    fun hasEvents(): Boolean

    /**
     *  Return true if there are sponsor infos in database
     */
    fun hasSponsorInfos(): Boolean

    /**
     * Get the sponsor info list with their medias.
     *
     * @return the sponsor info list
     */
    fun getAllSponsorInfoListWithMedias(): List<SponsorInfoWithMedias>

    /**
     * Get the sponsor info by their names.
     *
     * @return the sponsor info map
     */
    fun getAllSponsorInfosByNames(): Map<String, SponsorInfo>

    /**
     * Get the sponsor info by its id.
     *
     * @param sponsorInfoId the sponsor info id
     * @return the sponsor info or null if it doesn't exist
     */
    fun getSponsorInfo(sponsorInfoId: String?): SponsorInfo?

    /**
     * Get the event by its id.
     *
     * @param eventId the event id
     * @return the event or null if it doesn't exist
     */
    fun getEvent(eventId: String?): Event?

    /**
     * Get the events list for a sponsor info.
     *
     * @param sponsorInfoId the sponsor info id
     * @param onlyInFuture true if we want only future events
     * @return the events list
     */
    fun getEventsListForSponsorInfo(sponsorInfoId: String?, onlyInFuture: Boolean): List<Event>

    /**
     * Get the events list for a sponsor info.
     *
     * @param sponsorInfoInfo the sponsor info
     * @param onlyInFuture true if we want only future events
     * @return the events list
     */
    fun getEventsListForSponsorInfo(
        sponsorInfoInfo: SponsorInfo?,
        onlyInFuture: Boolean
    ): List<Event>

    /**
     * Get the future events list.
     *
     * @return the future events list
     */
    fun getFutureEventList(): List<Event>

    /**
     * Get the sponsor info liked by the user.
     *
     * @return the map of sponsors liked
     */
    fun getSponsorMediasWithProgressions(preloadMedias: Boolean): Map<SponsorInfoWithMedias, List<SponsorLeadProgression>>

    /**
     * Get the sponsor info list with their medias for a list of sponsor info.
     *
     * @param sponsorInfos the sponsor info list
     * @return the sponsor info list with their medias
     */
    fun toSponsorInfoWithMedias(
        sponsorInfos: List<SponsorInfo?>?
    ): List<SponsorInfoWithMedias>

    /**
     * Get the sponsor infos of the school basket.
     *
     * @return the sponsor info list
     */
    fun getSchoolBasketSponsorInfos(): List<SponsorInfo>

    /**
     * Get the root box of the school basket.
     *
     * @return the root box
     */
    @Deprecated(message = "Use getSchoolBasketSponsorInfos for v6.11+")
    fun getSchoolBasketRootBox(): MyFutureBox?

    /**
     * Get the wished domains for future boxes.
     *
     * @return the list of wished domains
     */
    fun getMyFutureWishedDomainsBoxes(): List<MyFutureBox>

    /**
     * Get the tree of "Mon futur".
     *
     * @return the list of root boxes
     */
    fun getMyFutureTree(): List<MyFutureBox>

    /**
     * Is My Future available for the current user.
     *
     * @return true if My Future is enabled
     */
    fun isMyFutureEnabledForUser(): Boolean

    /**
     * Get the sponsor info by its id.
     *
     * @param sponsorInfoId the sponsor info id
     * @return sponsorInfo the sponsor info or null if it does not exist
     */
    fun getSponsorInfoWithMedias(sponsorInfoId: String?): SponsorInfoWithMedias?

    /**
     * Get the sponsor info related to an event.
     *
     * @param event the event
     * @return the sponsor info or null
     */
    fun getSponsorInfoForEvent(event: Event?): SponsorInfo?

    /**
     * Is the sponsorInfo has lead progressions.
     *
     * @param sponsorInfo the sponsor info
     * @param ignoreSchoolBasketEngagement true to ignore the school basket engagement
     * @return true if the sponsor info has lead progressions
     */
    fun isSponsorInfoWithLeadProgressions(
        sponsorInfo: SponsorInfo?,
        ignoreSchoolBasketEngagement: Boolean
    ): Boolean

    /**
     * Is a lead progression already exists for the given parameters.
     *
     * @param engagmentType          the engagement type
     * @param sponsorInfoId          the id of the sponsor info
     * @param campusId               the id of the campus
     * @return true if the progression already exists
     */
    fun isLeadProgressionExistsForSponsorInfo(
        engagmentType: SponsorLeadEngagmentType?,
        sponsorInfoId: String?,
        campusId: String?
    ): Boolean

    /**
     * Is a lead progression already exists for the given parameters.
     *
     * @param engagmentType          the engagement type
     * @param sponsorInfoId          the id of the sponsor info
     * @param campusId               the id of the campus
     * @param formationId            the id of the formation
     * @return true if the progression already exists
     */
    fun isLeadProgressionExistsForSponsorInfo(
        engagmentType: SponsorLeadEngagmentType?,
        sponsorInfoId: String?,
        campusId: String?,
        formationId: String?
    ): Boolean

    /**
     * Submit the sponsor infos liked in the school basket.
     *
     * @param sponsorIdBySponsorInfo   the map of sponsorsId by sponsorInfoId
     * @param selectedCampusBySponsorInfo    the map of selected campuseList by sponsorInfoId
     * @param mediaIdBySponsorInfo    the map of mediaId by sponsorInfoId
     * @param engagmentType  the sponsor info lead engagement type
     */

    fun submitMultiSponsorInfosLikedInSchoolBasket(
        sponsorIdBySponsorInfo: Map<String, String>,
        selectedCampusBySponsorInfo: Map<String, List<SponsorCampus?>>,
        mediaIdBySponsorInfo: Map<String, String?>,
        engagmentType: SponsorLeadEngagmentType
    )

    /**
     * Submits a lead for one sponsor. The engagement type, the object the lead comes from and the
     * campuses it concerns are passed in. Unlike submitSponsorLeadForSponsoredCategory, this takes
     * no success or failure callbacks, so the signature gives the caller no result. Unlike
     * submitMultiSponsorInfosLikedInSchoolBasket, it takes the sponsor id directly rather than
     * maps keyed by sponsor info id. It also takes a single campus list for this one sponsor. The
     * signature does no duplicate check of its own. isLeadProgressionExistsForSponsorInfo and
     * isLeadProgressionExistsForEvent are the queries this interface offers for whether a matching
     * lead already exists.
     */
    fun submitSponsorLead(
        sponsorId: String?,
        engagmentType: SponsorLeadEngagmentType?,
        fromObjectId: String?,
        campusList: List<SponsorCampus>?
    )

    /**
     * Submit a new sponsor info dislike.
     *
     * @param sponsorId the sponsor id
     * @param sponsorInfoId the sponsor info id
     * @param mediaId the media id
     * @param engagementType the sponsor info lead engagement type
     */
    fun submitSponsorInfoDislikedInSchoolBasket(
        sponsorId: String?,
        sponsorInfoId: String?,
        mediaId: String?,
        engagementType: SponsorLeadEngagmentType?
    )

    /**
     * Submit a sponsor lead for a sponsored category.
     * @param categoryId the sponsored category id
     * @param sponsorId the sponsor id
     * @param engagementsSourcesList the engagements sources
     * @param onSuccess called when the lead has been submitted
     * @param onFailure called with the error when the submission failed
     */
    fun submitSponsorLeadForSponsoredCategory(
        categoryId: String?,
        sponsorId: String?,
        engagementsSourcesList: List<String>,
        onSuccess: () -> Unit,
        onFailure: (Error?) -> Unit
    )

    /**
     * Get the medias of an associated object.
     *
     * @param contentWithMedia the associated object
     * @param callback  the callback
     */
    fun fetchMedias(
        contentWithMedia: ContentWithMedia?,
        callback: ContentCallback<List<MediaWithFile?>>
    )

    /**
     * Get the sponsorInfo with medias by its id.
     *
     * @param sponsorInfoId    the sponsor info id
     * @param callback  the callback
     */
    fun fetchSponsorInfoWithMedias(
        sponsorInfoId: String?,
        callback: ContentCallback<SponsorInfoWithMedias>
    )

    /**
     * Get the event with logo by its id.
     *
     * @param eventId         the event id
     * @param callback the callback
     */
    fun fetchEventWithLogo(eventId: String?, callback: ContentCallback<Event>)

    /**
     * Get all medias of an associated object with files if exists locally.
     *
     * @param contentWithMedia the associated object
     * @return the list of medias
     */
    fun getMediasWithFiles(contentWithMedia: ContentWithMedia?): List<MediaWithFile>?

    /**
     * Get a media with file if exists locally.
     *
     * @param mediaId the media id
     * @return the media
     */
    fun getMediaWithFile(mediaId: String?): MediaWithFile?

    /**
     * Check if a lead has been submitted for the given event and campus ids.
     *
     * @param eventId           is used to check existence of associated lead progression
     * @param campusIds         the campus ids to look for
     * @return true if exists else false
     */

    fun isLeadProgressionExistsForEvent(
        eventId: String?,
        campusIds: List<String>?
    ): Boolean
}
