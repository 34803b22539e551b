/*
 * Keeps the logged-in User in one shared instance for the process. The user is restored lazily
 * from FileContentStorage and written back there after each change. Most changes edit the
 * in-memory _loggedUser and then go through writeLoggedUserToDisk, which also passes the user to
 * IAnalyticsManager. Profile replacement runs the registered interceptors before and after the
 * change. The read-side properties derive access type, avatar, display name, gaming stats and
 * feature flags from untyped profile fields through UserProfileUtils.
 */
package com.jaldevan.balthazar.android.user.service

import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.MediaType
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.gamification.model.UserGamingInfo
import com.jaldevan.balthazar.android.user.model.FamilyMemberType
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.user.model.ProfilingAnswers
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The private constructor means instances come only from getInstance, so every caller shares the
 * same in-memory user.
 */
class UserSessionManager private constructor(
    private val contentStorage: FileContentStorage,
    private val analyticsManager: IAnalyticsManager,
    private val sharedPreferencesUtils: SharedPreferencesUtils
) {

    companion object {
        /**
         * Volatile makes the assignment inside the lock visible to other threads, so the unlocked
         * first check in getInstance can see it.
         */
        @Volatile
        private var instance: UserSessionManager? = null

        /* ktlint-disable */
        @JvmStatic
        fun getInstance(
            contentStorage: FileContentStorage,
            analyticsManager: IAnalyticsManager,
            sharedPreferencesUtils: SharedPreferencesUtils
        ): UserSessionManager {
            // Double-checked locking: the second null check inside the lock stops two racing
            // callers from each building an instance. Once an instance exists, later arguments are
            // ignored.
            return instance ?: synchronized(UserSessionManager::class.java) {
                instance ?: UserSessionManager(
                    contentStorage, analyticsManager, sharedPreferencesUtils
                ).also { instance = it }
            }
        }
    }

    /**
     * Null means either that nobody is logged in or that the user has not been loaded yet; the
     * loggedUser getter treats both the same way.
     */
    private var _loggedUser: User? = null

    // lazily restores the logged user from disk; callers use both the property and getLoggedUser()
    val loggedUser: User?
        @JvmName("loggedUser") get() {
            // When storage holds no user, this branch reads storage again on every access, because
            // the field stays null.
            if (_loggedUser == null) {
                _loggedUser = readLoggedUserFromDisk()
            }
            return _loggedUser
        }

    fun getLoggedUser(): User? = loggedUser

    /**
     * Held as a set, so an interceptor that is equal to one already registered is not added or run
     * twice.
     */
    private val profileUpdateInterceptors: MutableSet<IUserProfileUpdateInterceptor> =
        mutableSetOf()

    fun addProfileUpdateInterceptor(profileInterceptor: IUserProfileUpdateInterceptor) {
        profileUpdateInterceptors.add(profileInterceptor)
    }

    val isLoggedIn: Boolean
        get() = this.loggedUser != null

    /**
     * Passing null clears the user in memory and passes null to both storage and analytics. Unlike
     * logout, it leaves the stored parent user in place.
     */
    fun login(user: User?) {
        this._loggedUser = user
        writeLoggedUserToDisk(_loggedUser)
    }

    fun updateUser(newUser: User) {
        // Only the identity fields are taken from newUser; the token, profile, gaming info and
        // flags of the current user are kept. This reads _loggedUser directly, so a user still
        // only on disk is not merged, and newUser is stored whole.
        val userToBePersisted = _loggedUser?.copy(
            id = newUser.id,
            username = newUser.username,
            firstname = newUser.firstname,
            lastname = newUser.lastname,
            email = newUser.email,
            birthdate = newUser.birthdate,
        ) ?: newUser
        this._loggedUser = userToBePersisted
        writeLoggedUserToDisk(userToBePersisted)
    }

    fun updatedUserProfile(newUserProfile: UserProfile?) {
        // Reading loggedUser restores a stored user first, so the _loggedUser calls below act on
        // that user.
        if (this.loggedUser != null) {
            val userProfile = _loggedUser?.userProfile
            // Before-hooks get the old profile and run only if one existed; after-hooks get the
            // new profile and run only if it is non-null.
            userProfile?.let { profile -> profileUpdateInterceptors.forEach { it.beforeUserProfileUpdate(profile) } }
            // The save timestamp is refreshed even when the profile is being cleared to null.
            _loggedUser?.profileSavedAt = System.currentTimeMillis()
            _loggedUser?.userProfile = newUserProfile
            writeLoggedUserToDisk(_loggedUser)
            newUserProfile?.let { profile -> profileUpdateInterceptors.forEach { it.afterUserProfileUpdate(profile) } }
        }
    }

    fun updateUserProfileProductDetails(newProductsDetails: List<Map<String, Any?>>) {
        // Reading loggedUser loads a stored user, so the update below can act on it.
        val profileItemList = loggedUser?.userProfile?.profileItemList
        if (profileItemList == null) return

        // Only the first item named productsDetails has its value replaced. If no item has that
        // name, nothing changes, but the user is still written out.
        _loggedUser?.userProfile?.profileItemList?.find { it.name.equals("productsDetails") }?.value =
            newProductsDetails
        writeLoggedUserToDisk(_loggedUser)
    }

    fun updateUserGamingData(
        gamingLevel: Int?,
        gamingStreak: Int?,
        gamingXp: Int?,
        gamingBestStreak: Int?
    ) {
        // The apply block is skipped when no user is in memory; it does not restore one from disk.
        _loggedUser?.apply {
            // Only bestStreak falls back to the stored value; the other three replace the old ones
            // even when null. Example: stored bestStreak 7 with (level 3, streak 2, xp 100, best
            // null) gives bestStreak 7, level 3, streak 2, xp 100.
            val backupBestStreak = gamingBestStreak ?: gamingInfo?.bestStreak
            gamingInfo = UserGamingInfo(
                xp = gamingXp,
                level = gamingLevel,
                streak = gamingStreak,
                bestStreak = backupBestStreak
            )
        }
        writeLoggedUserToDisk(_loggedUser)
    }

    /**
     * Memory is cleared first, so loggedUser reloads from disk until deleteLoggedUserFromDisk has
     * run. Analytics receives null inside deleteLoggedUserFromDisk.
     */
    fun logout() {
        this._loggedUser = null
        deleteLoggedUserFromDisk()
        deleteParentUser()
    }

    private fun readLoggedUserFromDisk(): User? {
        // Assigns the field as well as returning it, so the getter's own assignment only repeats
        // the value.
        this._loggedUser = contentStorage.readLoggedUser()

        // only in case of logged user, attempt to initialize 3rd party services
        if (this._loggedUser != null) {
            try {
                /* ktlint-disable */
                MainScope().launch {
                    delay(1000)
                    withContext(Dispatchers.IO) {
                        analyticsManager.setUser(this@UserSessionManager._loggedUser)
                    }
                }
                /* ktlint-enable */
            } catch (e: Exception) {
                Timber.e("Error initializing user properties for SDKs")
            }
        }
        return _loggedUser
    }

    /**
     * Most mutators pass through here. Storage exceptions propagate to the caller, while analytics
     * exceptions are logged and swallowed.
     */
    private fun writeLoggedUserToDisk(user: User?) {
        this._loggedUser = user
        contentStorage.writeLoggedUser(user)

        // attempt to initialize 3rd party services
        try {
            analyticsManager.setUser(user)
        } catch (e: Exception) {
            Timber.e("Error initializing user properties for SDKs")
        }
    }

    private fun deleteLoggedUserFromDisk() {
        contentStorage.deleteLoggedUser()
        // Unlike the call in writeLoggedUserToDisk, this analytics call has no try/catch, so its
        // exceptions reach logout.
        analyticsManager.setUser(null)
    }

    val isProfilingSubmitted: Boolean
        get() {
            // Reading loggedUser restores a stored user first; the result is false when none
            // exists.
            loggedUser?.let { return it.isProfilingSubmitted }
            return false
        }

    fun setProfilingSubmitted() {
        // This acts only on a user already in memory; no stored user is restored here.
        _loggedUser?.isProfilingSubmitted = true
        writeLoggedUserToDisk(_loggedUser)
    }

    fun unsetProfilingSubmitted() {
        _loggedUser?.isProfilingSubmitted = false
        writeLoggedUserToDisk(_loggedUser)
    }

    fun updateUserToken(newToken: String?, newRefreshToken: String?) {
        // This changes the user in memory and on disk; nothing is sent to analytics here.
        this._loggedUser?.token = newToken
        this._loggedUser?.refreshToken = newRefreshToken
        this._loggedUser?.let { contentStorage.writeLoggedUser(it) }
    }

    fun saveParentUser(user: User?) {
        // A null user is ignored. The stored parent user is removed only by logout.
        user?.let {
            contentStorage.writeParentUser(user)
        }
    }

    private fun deleteParentUser() {
        contentStorage.deleteParentUser()
    }

    /**
     * The profiling answers held in the stored profile (no network call); null with no logged
     * user or profile. An answer the profile does not hold as a Boolean reads as null.
     */
    fun fetchCachedProfilingAnswers(): ProfilingAnswers? {
        val profile = loggedUser?.userProfile ?: return null
        return ProfilingAnswers(
            isSchoolContactAccepted = UserProfileUtils.getValueForField(
                profile,
                ProfilingAnswers.SCHOOL_CONTACT_ACCEPTED_FIELD
            ) as? Boolean
        )
    }

    fun getLoggedMemberId(): String? {
        return loggedUser?.memberId
    }

    val loggedMemberId: String? @JvmName("loggedMemberId") get() = getLoggedMemberId()

    /**
     * This comes from shared preferences rather than from the user, so it does not depend on login
     * state.
     */
    val currentAppId: String? get() = sharedPreferencesUtils.getAdamAppId()

    val userAvatar: File?
        get() {
            // The avatar flag is checked here and again inside userAvatarId. The file is looked up
            // in content storage as image media keyed by the avatar id.
            return if (isAvatarEnabled) {
                userAvatarId?.let {
                    contentStorage.getMediumFile(
                        Media(
                            it,
                            MediaType.IMAGE
                        )
                    )
                }
            } else null
        }

    fun getUserAvatarId(): String? = userAvatarId

    val userAvatarId: String?
        @JvmName("userAvatarId") get() {
            return if (isAvatarEnabled) {
                // Returns the id stored under the avatar field; any value that is not a String
                // yields null.
                val avatarMedia = UserProfileUtils.getValueIdForField(this.loggedUser, "avatar")
                return (avatarMedia as? String)?.toString()
            } else null
        }

    val userDisplayName: String
        get() {
            // The result is empty when the flag is off or the name is missing. DISPLAY_NAME falls
            // back to true, so it is off only when the featureFlags map says false.
            return if (getFeatureFlagEnabled(RemoteFeatureFlag.DISPLAY_NAME)) {
                val displayName =
                    UserProfileUtils.getValueForField(this.loggedUser, "displayName") as? String
                displayName?.toString().orEmpty()
            } else ""
        }

    fun getUserAccessType(): MemberAccessType? = userAccessType

    val userAccessType: MemberAccessType?
        @JvmName("userAccessType") get() {
            // With no user, no accessType, or a value that is not a String, the result is STUDENT.
            // Otherwise the result of fromApiValue is returned as it is.
            val accessTypeValue =
                UserProfileUtils.getValueIdForField(this.loggedUser, "accessType") as? String
            accessTypeValue?.let {
                return MemberAccessType.fromApiValue(it.toString())
            }
            return MemberAccessType.STUDENT
        }
    val isParentAccessType get() = userAccessType == MemberAccessType.PARENT

    val isStudentAccessType get() = userAccessType == MemberAccessType.STUDENT

    val isEducatorAccessType get() = userAccessType == MemberAccessType.EDUCATOR

    val isEmailDeliverable: Boolean
        get() {
            // Only a Boolean true counts; a missing or non-Boolean value reads as false.
            return UserProfileUtils.getValueForField(
                this.loggedUser,
                "emailDeliverable"
            ) as? Boolean == true
        }

    val isForceEmailCheck: Boolean
        get() {
            return UserProfileUtils.getValueForField(
                this.loggedUser,
                "forceEmailCheck"
            ) as? Boolean == true
        }

    val isForceOfflineCoachingStatsEnabled: Boolean
        get() {
            return getFeatureFlagEnabled(
                RemoteFeatureFlag.FORCE_OFFLINE_COACHING_STATS
            )
        }

    val isForceOfflineAppEventsEnabled: Boolean
        get() {
            return getFeatureFlagEnabled(
                RemoteFeatureFlag.FORCE_OFFLINE_APP_EVENTS
            )
        }

    val isForceOfflineProgressionsEnabled: Boolean
        get() {
            return getFeatureFlagEnabled(
                RemoteFeatureFlag.FORCE_OFFLINE_PROGRESSIONS
            )
        }

    private val isAvatarEnabled: Boolean
        get() = getFeatureFlagEnabled(RemoteFeatureFlag.AVATAR)

    /**
     * Lookup order: the profile's featureFlags map keyed by apiValue, then the per-flag fallback,
     * then forceFallbackValue with null read as false. Example: {apiValue: false} gives false even
     * when the fallback is true; an absent flag with a null fallback and force true gives true. A
     * String "true" is not a Boolean, so it falls through.
     */
    fun getFeatureFlagEnabled(
        flag: RemoteFeatureFlag,
        forceFallbackValue: Boolean? = null
    ): Boolean {
        val featureFlags =
            UserProfileUtils.getValueForField(this.loggedUser, "featureFlags") as? Map<*, *>
        return featureFlags?.get(flag.apiValue) as? Boolean
            ?: getFeatureFlagFallbackValue(flag) ?: (forceFallbackValue == true)
    }

    @Suppress("DEPRECATION")
    private fun getFeatureFlagFallbackValue(flag: RemoteFeatureFlag): Boolean? {
        // The when is exhaustive, so a new RemoteFeatureFlag constant needs a branch here. Null
        // defers to forceFallbackValue, while false makes the flag off regardless of it.
        return when (flag) {
            RemoteFeatureFlag.HOME -> isStudentAccessType
            RemoteFeatureFlag.AVATAR -> true
            RemoteFeatureFlag.DISPLAY_NAME -> true
            RemoteFeatureFlag.RANKING -> true
            RemoteFeatureFlag.LIBRARY -> true
            RemoteFeatureFlag.MY_FUTURE -> true
            RemoteFeatureFlag.DISPLAY_EMAIL -> true
            // These read older top-level Boolean profile fields, so profiles without a
            // featureFlags entry keep their earlier settings.
            RemoteFeatureFlag.UPDATE_USER_FORM -> getRetroCompatFeatureFlagEnabled(
                "updateUserProfilingFormEnabled"
            )
            RemoteFeatureFlag.CHAMPIONSHIP -> getRetroCompatFeatureFlagEnabled("championshipEnabled")
            RemoteFeatureFlag.TROPHIES -> getRetroCompatFeatureFlagEnabled("trophyEnabled")
            RemoteFeatureFlag.USE_FORMAL_I18N_LABELS -> null
            RemoteFeatureFlag.FORCE_OFFLINE_COACHING_STATS -> null
            RemoteFeatureFlag.FORCE_OFFLINE_PROGRESSIONS -> null
            RemoteFeatureFlag.FORCE_OFFLINE_APP_EVENTS -> null
            RemoteFeatureFlag.ADAPTIVE -> null
            RemoteFeatureFlag.ADS -> null
            RemoteFeatureFlag.DEBUG_AD_MANAGER -> null
            RemoteFeatureFlag.DAILY_QUIZ_BY_LIBRARY_BOOK -> null
            RemoteFeatureFlag.DAILY_QUIZ_FOR_MAIN_CONTENT -> null
            RemoteFeatureFlag.DAILY_QUIZ_BY_DISCIPLINE -> null
            RemoteFeatureFlag.DELETE_ACCOUNT -> null
            RemoteFeatureFlag.MEMBER_PREFERENCES -> null
            RemoteFeatureFlag.FAMILY -> null
            RemoteFeatureFlag.FREE_LIBRARY -> null
            RemoteFeatureFlag.REFERRAL -> false
            RemoteFeatureFlag.AMPLITUDE_TRACKING -> false
            RemoteFeatureFlag.GAMING -> false
            RemoteFeatureFlag.FOR_YOU -> false
            RemoteFeatureFlag.SCHOOL_BASKET -> false
        }
    }

    @Deprecated("Only for migration to v5.22.0. Use getFeatureFlagEnabled instead")
    private fun getRetroCompatFeatureFlagEnabled(flagOldName: String): Boolean {
        return UserProfileUtils.getValueForField(
            this.loggedUser,
            flagOldName
        ) as? Boolean == true
    }

    val userGamingXP: Int? @JvmName("userGamingXP") get() = this.loggedUser?.gamingInfo?.xp
    /**
     * Without a user or gaming info, level defaults to 1 and streak to 0, while XP stays null.
     */
    val userGamingLevel: Int @JvmName("userGamingLevel") get() = this.loggedUser?.gamingInfo?.level ?: 1
    val userGamingStreak: Int @JvmName("userGamingStreak") get() = this.loggedUser?.gamingInfo?.streak ?: 0
    fun getUserGamingXP(): Int? = userGamingXP
    fun getUserGamingLevel(): Int = userGamingLevel
    fun getUserGamingStreak(): Int = userGamingStreak
    val isForYouTabIsVisible get() = getFeatureFlagEnabled(RemoteFeatureFlag.FOR_YOU)

    // FAMILY CHILD LEVEL OF EDUCATION
    val familyChildLevelOfEducation: Map<String, String?>
        @JvmName("familyChildLevelOfEducation") get() = getFamilyChildLevelOfEducation()

    /**
     * Builds keys as the CHILD apiValue plus "level_" and an index. Example: members [child with
     * level L1, parent, child without a level, child with L2] give level_0 to L1 and level_1 to
     * L2. Values are never null, and the map is empty without a family.
     */
    fun getFamilyChildLevelOfEducation(): Map<String, String?> {
        val profile = this.loggedUser?.userProfile
        val family = UserProfileUtils.getValueForField(profile, "family") as? Map<*, *>
        val childLevelOfEducation = mutableMapOf<String, String>()
        family?.let {
            // numbering only counts children
            var index = 0
            (it["members"] as? List<*>)?.forEach { item ->
                if (item !is Map<*, *>) return@forEach
                val status = item["status"] as? String
                val familyMemberType = FamilyMemberType.fromApiValue(status)

                val levelOfEducation = item["levelOfEducationName"] as? String
                // Entries that are not maps, have an unrecognised status, or lack a level name are
                // skipped and do not advance the index.
                if (familyMemberType != null && levelOfEducation != null) {
                    if (familyMemberType == FamilyMemberType.CHILD) {
                        childLevelOfEducation[familyMemberType.apiValue + "level_$index"] =
                            levelOfEducation
                        index++
                    }
                }
            }
        }
        return childLevelOfEducation
    }
}
