/*
 * Manages the logged user's family. Each change (create, join, leave, avatar, placeholder edits,
 * removal) is sent to the server, and only on success is followed by a profile fetch that is
 * stored in the user session. Family and member data are then always read from the session
 * profile's untyped "family" map, never from the change response. Avatars prefer a local file,
 * keyed by a fixed prefix plus the family code or member id, over server media. As a profile
 * update interceptor, it snapshots each non-placeholder child's share-results flag before an
 * update and posts a sticky event for children whose flag turned on.
 */
package com.jaldevan.balthazar.android.family.service

import android.net.Uri
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.safeApiCall
import com.jaldevan.balthazar.android.core.network.safeApiCallMapped
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.core.utils.format.DateFormatter
import com.jaldevan.balthazar.android.family.events.FamilyChildActivatedShareResultsEvent
import com.jaldevan.balthazar.android.family.model.Family
import com.jaldevan.balthazar.android.family.model.FamilyMember
import com.jaldevan.balthazar.android.family.model.RefreshProfiling
import com.jaldevan.balthazar.android.family.network.FamilyNetworkService
import com.jaldevan.balthazar.android.user.model.FamilyMemberType
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.android.user.network.mappers.ApiProfileFieldListMapper
import com.jaldevan.balthazar.android.user.service.IUserProfileUpdateInterceptor
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.Dispatchers
import org.greenrobot.eventbus.EventBus

/**
 * Built only through getInstance. The init block registers the instance with the session, so each
 * construction adds one more interceptor.
 */
class FamilyService private constructor(
    private val mainAppNetworkManager: NetworkManager,
    private val userSessionManager: UserSessionManager,
    private val mediasService: IMediaService): IFamilyService, IUserProfileUpdateInterceptor {

    /**
     * Every network call below goes through safeApiCall or safeApiCallMapped on this IO
     * dispatcher.
     */
    private val dispatcherNetworkCalls = Dispatchers.IO

    /**
     * Created on the first network call, not at construction.
     */
    private val networkService by lazy { FamilyNetworkService(mainAppNetworkManager) }

    /**
     * Map from member id to share flag, taken by beforeUserProfileUpdate. The flag may be null.
     * The map stays null until a parent-access update has run, and while it is null
     * afterUserProfileUpdate posts nothing.
     */
    private var previousFamilyMembersShareResultsWithFamilyStates: Map<String?, Boolean?>? = null

    init {
        // After this call, the session invokes beforeUserProfileUpdate and afterUserProfileUpdate
        // around profile updates.
        userSessionManager.addProfileUpdateInterceptor(this)
    }

    companion object {
        /**
         * Used when the profile has no numeric maxFamilyMembersCount, or no family at all.
         */
        const val DEFAULT_MAX_FAMILY_MEMBERS_COUNT = 5
        /**
         * Joined with the family code to key the local avatar file. For example, code "AB12" gives
         * "family_avatar_AB12"; a missing code gives the bare prefix.
         */
        const val LOCAL_FAMILY_AVATAR_MEDIA_ID_PREFIX = "family_avatar_"

        /**
         * Joined with a member id, or with the placeholder id for placeholders, to key that
         * member's local avatar file.
         */
        const val LOCAL_FAMILY_MEMBER_AVATAR_MEDIA_ID_PREFIX = "family_member_avatar_"

        private var sInstance: FamilyService? = null

        fun getInstance(networkManager: NetworkManager, userSessionManager: UserSessionManager,
                        mediasService: IMediaService
        ): FamilyService {
            // Later calls return the first instance and ignore their arguments.
            if (sInstance==null) {
                sInstance = FamilyService(networkManager, userSessionManager, mediasService)
            }
            return sInstance!!
        }
    }

    //region IFamilyService

    override suspend fun createFamily(): NetworkResult<Family?> {
        // The create response body is not used. On success the family is rebuilt from a fresh
        // profile fetch; on failure the error is returned without a fetch.
        val networkResult = safeApiCall(dispatcherNetworkCalls) { networkService.createFamily() }
        return when (networkResult) {
            is NetworkResult.Success -> getRefreshedFamilyFromProfile()
            is NetworkResult.GenericError -> networkResult
        }
    }

    /**
     * Fetches the profile, stores it in the session, then reads the family back from the session.
     * A failed fetch returns its error and leaves the session unchanged.
     */
    private suspend fun getRefreshedFamilyFromProfile(): NetworkResult<Family?> {
        val networkResult = safeApiCallMapped(ApiProfileFieldListMapper(), dispatcherNetworkCalls) {
            networkService.getProfile()
        }
        return when (networkResult) {
            is NetworkResult.Success -> {
                // This must run before getFamilyInformation, which reads the session's logged user
                // and not the fetched value.
                userSessionManager.updatedUserProfile(networkResult.value)
                val family = getFamilyInformation(false)
                // If the new profile has no family map, this is Success(null), for example after
                // leaving a family.
                NetworkResult.Success(family)
            }
            is NetworkResult.GenericError -> networkResult
        }
    }

    /**
     * Always goes to the network; no cached family is returned here.
     */
    override suspend fun fetchFamilyInformation(): NetworkResult<Family?> {
        return getRefreshedFamilyFromProfile()
    }

    /**
     * Returns null when the logged profile has no "family" map. Otherwise it maps its fields onto
     * Family and attaches an avatar, preferring the local file over server media.
     */
    override fun getFamilyInformation(withAvatarMediaFile: Boolean): Family? {
        (UserProfileUtils.getValueForField(userSessionManager.loggedUser, "family") as? Map<String, Any>)?.let { mapFamily ->
            val familyAvatarMediaId = mapFamily["familyAvatar"] as? String
            val familyCode = mapFamily["familyCode"] as? String
            // hasCode is derived only from familyCode.
            val hasCode = !TextUtils.isEmpty(familyCode)

            // Falls back to DEFAULT_MAX_FAMILY_MEMBERS_COUNT when the field is missing or not
            // numeric. invitationCodeLength falls back to 0.
            val maxFamilyMembersCount = (mapFamily["maxFamilyMembersCount"] as? Number)?.toInt() ?: DEFAULT_MAX_FAMILY_MEMBERS_COUNT
            val faqUrl = mapFamily["faqUrl"] as? String
            val invitationCodeLength = (mapFamily["invitationCodeLength"] as? Number)?.toInt() ?: 0
            val inviteUrl = mapFamily["familyInviteUrl"] as? String

            val family = Family(hasCode, familyAvatarMediaId, maxFamilyMembersCount, familyCode, inviteUrl, invitationCodeLength, faqUrl)
            // Every family with no code shares the bare-prefix key.
            val localFamilyAvatarMediaId = LOCAL_FAMILY_AVATAR_MEDIA_ID_PREFIX + (family.code ?: "")

            val localAvatarMediaFile = mediasService.getLocalMediaWithFile(localFamilyAvatarMediaId)
            // A local record whose file is gone falls through to the server media.
            if (localAvatarMediaFile?.isFileExists() == true) {
                family.avatarMediaFile = localAvatarMediaFile
                return family
            }

            // With no avatar id, avatarMediaFile ends up null.
            family.avatarMediaFile = familyAvatarMediaId?.let { mediasService.getMediaWithFile(it) }
            return family
        }

        return null
    }

    override fun getFamilyMaxMembersCount(): Int {
        // Returns DEFAULT_MAX_FAMILY_MEMBERS_COUNT when the logged profile has no family map.
        var maxMembersCount = DEFAULT_MAX_FAMILY_MEMBERS_COUNT
        getFamilyInformation(false)?.let { family ->
            maxMembersCount = family.maxMemberCount
        }
        return maxMembersCount
    }

    /**
     * Null when there is no family or the family has no code.
     */
    override fun getFamilyInviteCode(): String? {
        var code: String? = null
        getFamilyInformation(false)?.let { family ->
            code = family.code
        }

        return code
    }

    /**
     * Empty list when there is no logged user, family or members list.
     */
    override fun getFamilyMembers(withAvatarsMediaFile: Boolean): List<FamilyMember> {
        val userProfile = userSessionManager.loggedUser?.userProfile
        return doGetFamilyMembersFromProfile(userProfile, withAvatarsMediaFile)
    }

    /**
     * Parses the members list of the given profile, not necessarily the session's. This lets the
     * interceptor hooks compare old and new profiles.
     */
    private fun doGetFamilyMembersFromProfile(currentUserProfile: UserProfile?, withAvatarsMediaFile: Boolean): List<FamilyMember> {
        var members = mutableListOf<FamilyMember>()

        // Get family values from the given user profile
        val family = UserProfileUtils.getValueForField(currentUserProfile, "family") as? Map<String, Any>
        if (family != null) {
            // Read family member values
            val listMembers = family["members"] as? List<Any>
            if (listMembers != null) {
                // Read all members
                for (item in listMembers) {
                    // Entries that are not maps are skipped with no error.
                    if (item !is Map<*, *>) {
                        continue
                    }
                    item.let {
                        val objMember = it as Map<String, Any>
                        val memberStatus = objMember["status"] as? String
                        val coachingField = objMember["coaching"] as? Map<String, Any>
                        // Counts as a placeholder only when the value is exactly Boolean true;
                        // missing or non-boolean values give false.
                        val isPlaceholderAccount = objMember["isPlaceholder"] as? Boolean == true
                        val profilingInfosField = objMember["profilingInfos"] as? List<Any>
                        val memberId = objMember["memberId"] as? String
                        val refreshProfilingField = objMember["refreshProfiling"] as? Map<String, Any>

                        val familyMemberType = FamilyMemberType.fromApiValue(memberStatus)
                        // Placeholders use placeholderId and fall back to memberId; real members
                        // always use memberId. For example, {isPlaceholder:true,
                        // placeholderId:"p1", memberId:"m1"} gets id "p1".
                        val familyMemberId = if (isPlaceholderAccount) objMember["placeholderId"] as? String ?: memberId else memberId
                        val memberAvatarMediaId = objMember["avatar"] as? String
                        val memberFirstName = objMember["firstname"] as? String
                        val memberEmail = objMember["email"] as? String
                        val memberLevel = objMember["levelOfEducationName"] as? String
                        val memberMainLibraryId = objMember["mainContentLibraryBookId"] as? String
                        val memberLoginToken = objMember["loginToken"] as? String
                        // Left nullable here, so the before-update snapshot can tell an unset flag
                        // apart from false.
                        val memberShareResultsWithFamily = objMember["shareResultsWithFamily"] as? Boolean
                        // The coaching numbers come from the nested "coaching" map. Any numeric
                        // JSON type is accepted and converted, and a missing map or key gives
                        // null.
                        val memberSpentTimeInMinutes = (coachingField?.get("totalInMinutes") as? Number)?.toLong()
                        val memberSpentTimeWeekInMinutes = (coachingField?.get("totalInMinutesThisWeek") as? Number)?.toLong()
                        val memberWeekObjectiveMinutes = (coachingField?.get("objectiveMinutesPerWeek") as? Number)?.toLong()
                        val memberAverageGrade = (coachingField?.get("averageGrade") as? Number)?.toFloat()
                        val memberCoachingMarksGlobalScore = (coachingField?.get("globalScore") as? Number)?.toFloat()
                        val memberGamingXp = (objMember["gamingXp"] as? Number)?.toLong()
                        val memberFamilyInviteUrl = objMember["familyInviteUrl"] as? String
                        val displayInviteButton = objMember["displayInviteButton"] as? Boolean == true

                        // A pair is kept only when both label and value are non-empty strings. For
                        // example, {label:"Grade", value:""} is dropped, and a missing list gives
                        // an empty one.
                        val profilingInfos = if (profilingInfosField != null) {
                            profilingInfosField.mapNotNull { profilingObj ->
                                (profilingObj as? Map<String, Any>)?.let { objProfiling ->
                                    val profilingInfoName = objProfiling["label"] as? String
                                    val profilingInfoValue = objProfiling["value"] as? String
                                    if (!profilingInfoValue.isNullOrEmpty() && !profilingInfoName.isNullOrEmpty()) {
                                        Pair(profilingInfoName!!, profilingInfoValue!!)
                                    } else {
                                        null
                                    }
                                }
                            }.toList()
                        } else {
                            emptyList()
                        }

                        val refreshProfiling = if (refreshProfilingField != null) {
                            RefreshProfiling(refreshProfilingField["step"] as? String,
                                             refreshProfilingField["profilingId"] as? String,
                                             (objMember["placeholderId"] as? String) ?: memberId,
                                             DateFormatter.parseApiDateString(refreshProfilingField["enforcedAt"] as? String),
                                             refreshProfilingField["mandatory"] as? Boolean)
                        } else {
                            null
                        }

                        val familyMember = FamilyMember(familyMemberId,
                            memberAvatarMediaId,
                            memberFirstName,
                            memberEmail,
                            familyMemberType,
                            isPlaceholderAccount,
                            memberLoginToken,
                            memberLevel,
                            memberMainLibraryId,
                            memberShareResultsWithFamily,
                            memberSpentTimeInMinutes,
                            memberSpentTimeWeekInMinutes,
                            memberWeekObjectiveMinutes,
                            memberAverageGrade,
                            memberCoachingMarksGlobalScore,
                            memberGamingXp ?: 0,
                            profilingInfos,
                            memberFamilyInviteUrl,
                            displayInviteButton,
                            refreshProfiling)

                        members.add(familyMember)
                    }
                }
            }
        }

        // Loads all avatar media records in one getMedias call, then resolves each returned record
        // with getMediaWithFile into a map keyed by media id.
        if (withAvatarsMediaFile) {
            // Read all medias info in one call
            val medias = members.filter { item -> item.avatarMediaId != null }.mapNotNull { item -> item.avatarMediaId }
            // When no member has an avatar id this block is skipped, so avatarMediaFile stays
            // unset for every member.
            if (medias.isNotEmpty()) {
                val mediasMap = mediasService.getMedias(medias, null).filterNotNull().map { it.id to mediasService.getMediaWithFile(it) }
                        .toMap()
                // Each member gets its local file if one exists, otherwise the media the batch
                // returned for its avatar id. Members with no id or no returned record get null.
                members.forEach{ item ->
                    item.avatarMediaFile = getFamilyMemberAvatar(item.id, mediasMap[item.avatarMediaId])
                }
            }

        }

        return members
    }

    /**
     * The local file is used only while it exists on disk. With a null member id the key is the
     * bare prefix.
     */
    private fun getFamilyMemberAvatar(familyMemberId: String?, mediaAvatar: MediaWithFile?): MediaWithFile? {
        val localFamilyMemberAvatarMediaId = LOCAL_FAMILY_MEMBER_AVATAR_MEDIA_ID_PREFIX + (familyMemberId ?: "")
        val localAvatarMediaFile = mediasService.getLocalMediaWithFile(localFamilyMemberAvatarMediaId)
        if (localAvatarMediaFile?.isFileExists() == true) {
            return localAvatarMediaFile
        }

        return mediaAvatar
    }

    /**
     * If several members share the id, the first one is returned. The avatar is then resolved
     * again from that member's own media id.
     */
    override fun getFamilyMemberById(memberId: String, withAvatarMediaFile: Boolean): FamilyMember? {
        val member = getFamilyMembers(withAvatarMediaFile).firstOrNull { member -> member.id == memberId }
        if (withAvatarMediaFile && member != null) {
            member.avatarMediaFile = getFamilyMemberAvatar(member.id, member.avatarMediaId?.let { mediasService.getMediaWithFile(it) })
        }
        return member
    }

    /**
     * A null or empty id returns null without reading members. A missing member or a missing token
     * also returns null.
     */
    override fun getLoginTokenForFamilyMemberId(memberId: String?): String? {
        var loginToken: String? = null
        if (!memberId.isNullOrEmpty()) {
            getFamilyMemberById(memberId!!, false)?.let { member ->
                loginToken = member.loginToken
            }
        }

        return loginToken
    }

    override suspend fun joinFamily(code: String): NetworkResult<Family?> {
        val networkResult = safeApiCall(dispatcherNetworkCalls) { networkService.joinFamily(code) }
        return when (networkResult) {
            is NetworkResult.Success -> getRefreshedFamilyFromProfile()
            is NetworkResult.GenericError -> networkResult
        }
    }

    /**
     * The local avatar is deleted before the request, so later reads fall back to server media.
     * The deletion stays even when the request fails.
     */
    override suspend fun updateFamilyAvatar(family: Family?, newAvatarMediaId: String): NetworkResult<Family?> {
        val localFamilyAvatarMediaId = LOCAL_FAMILY_AVATAR_MEDIA_ID_PREFIX + (family?.code ?: "")
        mediasService.deleteLocalMediaFile(localFamilyAvatarMediaId)

        val networkResult = safeApiCall(dispatcherNetworkCalls) { networkService.updateFamilyAvatar(newAvatarMediaId) }
        return when (networkResult) {
            is NetworkResult.Success -> getRefreshedFamilyFromProfile()
            is NetworkResult.GenericError -> networkResult
        }
    }

    override suspend fun updateFamilyPlaceholderFirstName(placeholderId: String,
                                                          firstName: String
    ): NetworkResult<Family?> {

        val networkResult = safeApiCall(dispatcherNetworkCalls) { networkService.updateFamilyPlaceholderFirstName(placeholderId, firstName) }
        return when (networkResult) {
            is NetworkResult.Success -> getRefreshedFamilyFromProfile()
            is NetworkResult.GenericError -> networkResult
        }
    }

    override suspend fun updateFamilyPlaceholderAvatar(placeholderId: String,
                                                       newAvatarMediaId: String
    ): NetworkResult<Family?> {
        // Keyed by placeholderId, which matches the id getFamilyMembers gives placeholder members.
        val localFamilyMemberAvatarMediaId = LOCAL_FAMILY_MEMBER_AVATAR_MEDIA_ID_PREFIX + placeholderId
        mediasService.deleteLocalMediaFile(localFamilyMemberAvatarMediaId)

        val networkResult = safeApiCall(dispatcherNetworkCalls) { networkService.updateFamilyPlaceholderAvatar(
            placeholderId,
            newAvatarMediaId
        ) }
        return when (networkResult) {
            is NetworkResult.Success -> getRefreshedFamilyFromProfile()
            is NetworkResult.GenericError -> networkResult
        }
    }

    /**
     * isPlaceholder is passed to the request so the server can tell whether memberId refers to a
     * placeholder.
     */
    override suspend fun removeMemberFromFamily(memberId: String, isPlaceholder: Boolean): NetworkResult<Family?> {
        val networkResult = safeApiCall(dispatcherNetworkCalls) { networkService.removeFromFamily(memberId, isPlaceholder) }
        return when (networkResult) {
            is NetworkResult.Success -> getRefreshedFamilyFromProfile()
            is NetworkResult.GenericError -> networkResult
        }
    }

    override suspend fun leaveFamily(): NetworkResult<Family?> {
        // Without a logged member id, this returns GenericError(null) and sends no request.
        val loggedMemberId = userSessionManager.getLoggedMemberId() ?: return NetworkResult.GenericError(null)
        val networkResult = safeApiCall(dispatcherNetworkCalls) { networkService.removeFromFamily(loggedMemberId, false) }
        return when (networkResult) {
            is NetworkResult.Success -> getRefreshedFamilyFromProfile()
            is NetworkResult.GenericError -> networkResult
        }
    }

    /**
     * Saves the picked file under the family's local avatar key. getFamilyInformation then prefers
     * it while it exists, but only if the passed family's code matches the code in the profile.
     */
    override fun replaceFamilyAvatarWithLocalFile(family: Family?, fileUri: Uri): MediaWithFile? {
        val localFamilyAvatarMediaId = LOCAL_FAMILY_AVATAR_MEDIA_ID_PREFIX + (family?.code ?: "")

        return mediasService.saveLocalMediaFileFromUri(fileUri, localFamilyAvatarMediaId)
    }

    /**
     * familyMemberId must be the FamilyMember id (placeholderId for placeholders) for
     * getFamilyMemberAvatar to find the file.
     */
    override fun replaceFamilyMemberAvatarWithLocalFile(familyMemberId: String, fileUri: Uri): MediaWithFile? {
        val localFamilyMemberAvatarMediaId = LOCAL_FAMILY_MEMBER_AVATAR_MEDIA_ID_PREFIX + familyMemberId

        return mediasService.saveLocalMediaFileFromUri(fileUri, localFamilyMemberAvatarMediaId)
    }
    //endregion

    //region IUserProfileUpdateInterceptor
    override fun beforeUserProfileUpdate(currentUserProfile: UserProfile) {
        // Only parent sessions take the snapshot. It covers non-placeholder children and keeps
        // nullable flags; otherwise the previous snapshot is kept as is.
        if (userSessionManager.isParentAccessType) {
            previousFamilyMembersShareResultsWithFamilyStates = doGetFamilyMembersFromProfile(currentUserProfile, false)
                    .filter { !it.isPlaceholder && FamilyMemberType.CHILD == it.status }
                    .map { it.id to it.shareResultsWithFamily }
                    .toMap()
        }
    }

    override fun afterUserProfileUpdate(newUserProfile: UserProfile) {
        // An event is posted only when the new value is true and the previous value is known to be
        // false. For example, false→true posts, while null→true or a child missing before does
        // not.
        if (userSessionManager.isParentAccessType) {
            val newFamilyMembersShareResultsWithFamilyStates = doGetFamilyMembersFromProfile(newUserProfile, false)
                    .filter { !it.isPlaceholder && FamilyMemberType.CHILD == it.status }
                    .map { it.id to (it.shareResultsWithFamily == true) }
                    .toMap()

            for (entry in newFamilyMembersShareResultsWithFamilyStates) {
                val memberKey = entry.key
                val newShareFamilyValue = entry.value
                val previousShareFamilyValue = previousFamilyMembersShareResultsWithFamilyStates?.get(memberKey)

                if (newShareFamilyValue && previousShareFamilyValue != null && !previousShareFamilyValue) {
                    // One sticky event per child, carrying its member id, so subscribers that
                    // register later still receive it.
                    EventBus.getDefault().postSticky(FamilyChildActivatedShareResultsEvent(memberKey))
                }

            }
        }
    }
    //endregion
}
