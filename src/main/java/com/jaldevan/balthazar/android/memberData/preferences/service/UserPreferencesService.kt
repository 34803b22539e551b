/*
 * Keeps member preferences in a local database and keeps them in step with the server and the user
 * profile. Reads and writes go through a lazily built database manager, and each write posts an
 * update event. Syncing pushes locally changed values, marks them synchronized once the push
 * succeeds, and can then reload the profile so server-side values reach the session. When offline
 * preferences are forced, the two value-sync methods return success without any network call, and
 * the step provider uses this flag and the feature flag to choose which synchronization steps to
 * queue.
 */
package com.jaldevan.balthazar.android.memberData.preferences.service

import android.content.Context

import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.safeApiCall
import com.jaldevan.balthazar.android.core.network.safeApiCallMapped
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.core.synchronization.IUserDataSynchronizationStepsProvider
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.memberData.preferences.database.DBUserPreferencesManager
import com.jaldevan.balthazar.android.memberData.preferences.events.UserPreferencesUpdated
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreference
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreferenceBox
import com.jaldevan.balthazar.android.memberData.preferences.network.PreferencesNetworkService
import com.jaldevan.balthazar.android.memberData.preferences.network.mappers.ApiPreferenceBoxMapper
import com.jaldevan.balthazar.android.memberData.preferences.network.mappers.ApiPreferenceMapper
import com.jaldevan.balthazar.android.memberData.preferences.synchronization.PreferencesConfigSynchronizationStep
import com.jaldevan.balthazar.android.memberData.preferences.synchronization.PreferencesValuesToSynchronizeStep
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.android.user.network.mappers.ApiProfileFieldListMapper
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

import org.greenrobot.eventbus.EventBus

class UserPreferencesService private constructor(
    private val appContext: Context,
    private val mainAppNetworkManager: NetworkManager,
    private val userSessionManager: UserSessionManager,
    private val forceOfflinePreferences: Boolean

) : IService, IUserDataSynchronizationStepsProvider, IDataProviderWithStorage {

    companion object {

        /**
         * Holds the single shared instance; it is created on the first getInstance call.
         */
        private var sInstance: UserPreferencesService? = null

        fun getInstance(
            appContext: Context,
            networkManager: NetworkManager,
            userSessionManager: UserSessionManager,
            forceOfflinePreferences: Boolean
        ): UserPreferencesService {
            // Only the first call's arguments are used; later calls return the existing instance
            // whatever they pass.
            if (sInstance == null) {
                sInstance = UserPreferencesService(
                    appContext,
                    networkManager,
                    userSessionManager,
                    forceOfflinePreferences
                )
            }
            return sInstance as UserPreferencesService
        }
    }

    /**
     * Built on first use and wraps the same network manager that is used for profile reloads.
     */
    private val networkService by lazy {
        PreferencesNetworkService(mainAppNetworkManager)
    }

    /**
     * Fetched on first use, so building the service does not touch the database.
     */
    private val dbManager: DBUserPreferencesManager by lazy {
        DBUserPreferencesManager.getInstance(
            appContext,
            userSessionManager
        )
    }


    /**
     * Dispatcher that every safeApiCall and safeApiCallMapped here runs its request on.
     */
    private val dispatcherNetworkCalls: CoroutineDispatcher = Dispatchers.IO

    //IService
    override fun deleteStoredData() {
        // Clears the stored preferences; the data is held in the database manager, not in this
        // class.
        dbManager.deleteStoredData()
    }

    //API

    /**
     * Does user can access to member preferences
     */
    fun isPreferencesEnabled(): Boolean {
        // Gates the synchronization steps below; the accessors themselves do not check this flag.
        return userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.MEMBER_PREFERENCES)
    }

    /**
     * DATABASE ACCESSORS
     */


    fun getPreferencesRootBox(): UserPreferenceBox? {
        return dbManager.getPreferencesRootBox(true)
    }

    fun getPreferencesBox(boxName: String, preloadChildren: Boolean): UserPreferenceBox? {
        return dbManager.getPreferencesBox(boxName, preloadChildren)
    }

    fun getPreferenceValue(preferenceName: String): Any? {
        return dbManager.getPreferenceValue(preferenceName)
    }

    fun updatePreferencesValues(newPreferencesValues: Map<String, Any?>) {
        // The database is written before the event is posted, so subscribers that read values back
        // see the new ones; the event carries the same map, and it is posted even when the map is
        // empty.
        dbManager.updatePreferencesValues(newPreferencesValues)
        EventBus.getDefault().post(UserPreferencesUpdated(newPreferencesValues))
    }

    /*
    SYNC
     */

    suspend fun syncUserPreferencesValues(
        refreshProfileAfterPost: Boolean,
        fromSynchronizationStep: Boolean = false
    ): NetworkResult<Unit> {
        // Offline mode reports success without pushing, so pending values stay marked as
        // unsynchronized.
        if (forceOfflinePreferences) {
            return NetworkResult.Success(Unit)
        }
        // The keys identify the pending entries so they can be marked synchronized later, and the
        // values carry each preference's name and value for the request.
        val preferencesToSync = dbManager.getPreferencesToSynchronize()
        if (preferencesToSync.isEmpty()) {
            // With nothing to push, the profile is reloaded only when both flags are set; a direct
            // call with refreshProfileAfterPost alone skips the reload.
            if (refreshProfileAfterPost && fromSynchronizationStep) {
                refreshUserPreferencesValuesFromProfile()
            }
            return NetworkResult.Success(Unit)
        }
        // associate keeps the last entry for a repeated name, so two pending entries named "x"
        // send only one value.
        val preferencesNamesAndValues = preferencesToSync.values.associate { it.name to it.value }
        val result = safeApiCall(dispatcherNetworkCalls) {
            networkService.updateUserPreferences(preferencesNamesAndValues)
            // The response body is discarded; the caller only learns whether the call succeeded.
            Unit
        }
        // On failure nothing is marked, so the same entries are retried on the next sync; the
        // result of the profile reload is not merged into the returned result.
        if (result is NetworkResult.Success) {
            dbManager.onPreferencesSynchronized(preferencesToSync.keys)
            if (refreshProfileAfterPost) {
                refreshUserPreferencesValuesFromProfile()
            }
        }
        return result
    }

    suspend fun refreshUserPreferencesValuesFromProfile(): NetworkResult<Unit> {
        if (forceOfflinePreferences) {
            return NetworkResult.Success(Unit)
        }
        val result = safeApiCallMapped(ApiProfileFieldListMapper(), dispatcherNetworkCalls) {
            mainAppNetworkManager.getProfileAsSuspend()
        }
        // A GenericError is passed on unchanged, while a success replaces the session profile and
        // returns Unit without the response time.
        if (result is NetworkResult.GenericError) {
            return result
        } else if (result is NetworkResult.Success) {
            // Storing the profile in the session is what lets getUserPreferencesValuesFromProfile
            // read the server values afterwards.
            val user = result.value as UserProfile
            userSessionManager.updatedUserProfile(user)
        }
        return NetworkResult.Success(Unit)
    }

    /**
     * This fetch has no offline check; it converts the API lists into model preferences and boxes
     * and keeps the original responseTime.
     */
    internal suspend fun fetchPreferencesConfig(): NetworkResult<Pair<List<UserPreference>, List<UserPreferenceBox>>> {
        val result = safeApiCall(dispatcherNetworkCalls) {
            networkService.getPreferencesConfig()
        }
        return when (result) {
            is NetworkResult.GenericError -> result
            is NetworkResult.Success -> {
                // The first list in the response holds the preferences and the second holds the
                // boxes.
                val preferenceList: List<UserPreference> =
                    ListMapper(ApiPreferenceMapper()).map(result.value.value.first)
                val preferenceBoxList: List<UserPreferenceBox> =
                    ListMapper(ApiPreferenceBoxMapper()).map(result.value.value.second)
                NetworkResult.Success(
                    Pair(preferenceList, preferenceBoxList),
                    result.responseTime
                )
            }
        }
    }

    internal fun getUserPreferencesValuesFromProfile(): Map<String, Any?> {
        val profilePreferencesValues = mutableMapOf<String, Any?>()
        // Reads the "memberPreferences" field of the logged user; if the field is missing or is
        // not a map, the result is an empty map.
        val userPreferencesFromProfile = UserProfileUtils.getValueForField(
            userSessionManager.loggedUser,
            "memberPreferences"
        ) as? Map<*, *>
        userPreferencesFromProfile?.forEach {
            // Entries without a String key are dropped; for example, {"lang": "fr", 3: true}
            // yields {"lang": "fr"}.
            if (it.key is String) {
                profilePreferencesValues[it.key as String] = it.value
            }
        }
        return profilePreferencesValues
    }

    //UserDataSynchronizationStepsProvider
    override fun addUserDataSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        listener: SynchronizationStepListener?,
        getDataAfterPost: Boolean
    ) {
        // A null step list adds nothing, and so does a disabled feature flag.
        synchroStepList?.let { steps ->
            if (isPreferencesEnabled()) {
                // The values push step is queued first and only when online; the config step is
                // queued whenever getDataAfterPost is set, even offline, and is given the offline
                // flag.
                if (!forceOfflinePreferences) {
                    steps.add(
                        PreferencesValuesToSynchronizeStep(
                            listener,
                            this,
                            getDataAfterPost
                        )
                    )
                }
                if (getDataAfterPost) {
                    steps.add(
                        PreferencesConfigSynchronizationStep(
                            listener,
                            this,
                            dbManager,
                            forceOfflinePreferences
                        )
                    )
                }
            }
        }

    }
}
