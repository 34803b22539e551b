/*
 * Decides whether stored app data needs migrating after an upgrade, then runs the versioned
 * migration steps in order, tracking progress through one version string in a private preferences
 * file. isDataMigrationNeeded compares that recorded version against LAST_VERSION_WITH_MIGRATION,
 * and when nothing is needed it records the current version at once. migrateData runs each step
 * whose threshold is newer than the recorded version, stopping at the first failure, and records
 * the current version only if every step succeeded, so a failed run is retried on a later call.
 * Services are resolved lazily from ServiceProvider on first use.
 */
package com.jaldevan.balthazar.android.core.migration

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.jaldevan.balthazar.android.adaptive.AdaptiveDataModule
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.content.database.ContentObjectBox
import com.jaldevan.balthazar.android.core.counter.TrackSignupAndProfilingHelper
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.service.UserSettingsManager
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.core.utils.ComparableVersion
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreferenceNamesForApp
import com.jaldevan.balthazar.android.memberData.preferences.service.UserPreferencesService
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.ILoginService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

class AppUpdateManager(context: Context, private val appVersionName: String?) {

    /**
     * Opened by getSharedPreferencesInternal on first need and then reused.
     */
    private var sharedPreferences : SharedPreferences? = null

    val SHARED_PREFERENCES_CACHE_NAME = "APP_UPDATE_PREFS"
    /**
     * Key holding the app version recorded after the last passing check or successful migration;
     * absent until the first write.
     */
    val PREF_LAST_APP_VERSION_CHECKED = "PREF_LAST_APP_VERSION_CHECKED"

    /**
     * Threshold for isDataMigrationNeeded; migrateData's newest step uses the same version.
     */
    val LAST_VERSION_WITH_MIGRATION = "7.0.0"

    /**
     * Kept as the application context so the manager does not retain a shorter-lived context
     * passed in.
     */
    private val appContext : Context = context.applicationContext

    /**
     * Resolved on first use; the cast throws if the provider returns another type.
     */
    private val synchronizationService : SynchronizationService by lazy {
        ServiceProvider.getCoreService(FeatureCore.SYNCHRONIZATION) as SynchronizationService
    }

    private val userLoginService : ILoginService by lazy {
        ServiceProvider.getCoreService(FeatureCore.USER_LOGIN) as ILoginService
    }

    private val uerPreferencesService : UserPreferencesService by lazy {
        ServiceProvider.getCoreService(FeatureCore.USER_PREFERENCES) as UserPreferencesService
    }

    /**
     * Check if an app's data migration is necessary
     */
    fun isDataMigrationNeeded() : Boolean {

        Timber.i("Last app version checked ${getLastAppVersionChecked()}")

        var migration = false

        // An open count below 1 marks a fresh install, which has nothing to migrate.
        val isFirstUse = SharedPreferencesUtils.getInstance(appContext).getAppOpenedCount() < 1
        if(!isFirstUse) {
            migration = isLastCheckedVersionOlderThan(LAST_VERSION_WITH_MIGRATION)
            if(migration) {
                Timber.i("Data Migration Needed")
            }
        }

        // When migration is needed the record is left untouched so migrateData can still see the
        // old version and write the new one only after success.
        if(!migration) {
            updateLastAppVersionChecked()
        }

        Log.i("TESTING", "Data Migration Needed : $migration")

        return migration
    }

    /**
     * Check if last checked version is older than a target version name
     * @param targetVersionName The version to compare to
     * @return true if no version was checked yet or if last checked version is older than the target, else false
     */
    private fun isLastCheckedVersionOlderThan(targetVersionName : String) : Boolean {

        // Starts true so a missing record counts as older than any target.
        var migration = true

        getLastAppVersionChecked()?.let {
            try {

                val targetVersion = ComparableVersion(targetVersionName)
                val lastCheckedVersion = ComparableVersion(it)

                // E.g. recorded 6.14.3 against target 7.0.0 gives true; recorded 7.0.0 gives
                // false.
                migration = lastCheckedVersion < targetVersion

            }catch (e: Exception) {
                // A version that fails to parse skips the step rather than forcing it.
                migration = false
            }
        }

        return migration
    }

    private fun updateLastAppVersionChecked() {
        getSharedPreferencesInternal()?.let {
            // Written with apply, so the value is stored asynchronously; a null appVersionName
            // removes the key, and later checks then see no recorded version.
            it.edit()?.putString(PREF_LAST_APP_VERSION_CHECKED, appVersionName)?.apply()
        }
    }

    private fun getLastAppVersionChecked() : String? {
        getSharedPreferencesInternal()?.let {
            return it.getString(PREF_LAST_APP_VERSION_CHECKED, null)
        }
        return null
    }

    private fun getSharedPreferencesInternal() : SharedPreferences? {
        // Caches the handle after the first lookup.
        if(sharedPreferences == null) {
            appContext?.let {
                sharedPreferences = it.getSharedPreferences(SHARED_PREFERENCES_CACHE_NAME, Context.MODE_PRIVATE)
            }
        }
        return sharedPreferences
    }

    /**
     * Process the data migration from last known version prior to the new one
     * @return true if migration was a success
     */
    fun migrateData() : Boolean {
        // Any exception from a step is logged and reported as failure, leaving the recorded
        // version unchanged.
        return try {

            Timber.i("Migration from last known version ${getLastAppVersionChecked()}...")

            var success = true

            //Version 5.4 migration
            if(isLastCheckedVersionOlderThan("5.4.0")) {
                Timber.i("Migrate data to version 5.4.0...")
                success = migrateDataToV5_4()
            }

            // Each later step runs only if all earlier ones succeeded, and every threshold
            // compares against the same recorded version, which is not updated until the end; e.g.
            // a record of 6.0.0 runs the 6.3.0, 6.14.3 and 7.0.0 steps.
            if (success && isLastCheckedVersionOlderThan("6.3.0")) {
                Timber.i("Migrate data to version 6.3.0...")
                //Version 6.3 migration
                success = migrateDataToV6_3()
            }

            if(success && isLastCheckedVersionOlderThan("6.14.3")) {
                Timber.i("Migrate data to version 6.14.3...")
                success = migrateDataToV6_14_3()
            }

            if(success && isLastCheckedVersionOlderThan("7.0.0")) {
                Timber.i("Migrate data to version 7.0.0...")
                success = migrateDataToV7_0()
            }

            // Writing the version only after all steps succeed means a failed run repeats every
            // due step on the next attempt.
            if(success) {
                updateLastAppVersionChecked()
                Timber.i("Migration successful")
            }

            success

        } catch (e : Exception) {
            Timber.e(e, "Error on migration")
            false
        }
    }

    /**
     * Reports already logged-in users to the signup and profiling helper according to whether
     * profiling was submitted; always returns true.
     */
    private fun migrateDataToV5_4() : Boolean {
        val userSessionManager = ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
        if (userSessionManager.isLoggedIn) {
            val trackSignupAndProfilingHelper = TrackSignupAndProfilingHelper(appContext)
            if (userSessionManager.isProfilingSubmitted) {
                trackSignupAndProfilingHelper.onUserAlreadyWithProfilingSubmitted()
            } else {
                trackSignupAndProfilingHelper.onUserAlreadySignUp()
            }
        }
        return true
    }

    private fun migrateDataToV6_3() : Boolean {
        //Do data migration from previous version
        UserSettingsManager.getInstance(appContext)?.let {
            // Only an enabled dyslexic-font setting is copied into the preferences service; a
            // disabled one leaves it unchanged.
            if(it.isOpenDyslexicFontEnabled) {
                //Copy settings to new manager
                uerPreferencesService?.let {
                    it.updatePreferencesValues(mapOf(UserPreferenceNamesForApp.TEXT_DYSLEXIC_MODE.preferenceName to true))
                }
            }
        }

        if (FlavorUtils.isAppPuissanceAlpha()) {
            Timber.i("Changing User for Puissance Alpha v6.14...")
            // The logout is launched and not awaited, so this step reports success before it
            // finishes and its failures do not change the result.
            CoroutineScope(Dispatchers.IO).launch {
                userLoginService?.logout(true, false)
            }
        }

        return true
    }

    private fun migrateDataToV6_14_3() : Boolean {
        // Launched without waiting, so the increment may happen after migrateData has returned.
        CoroutineScope(Dispatchers.IO).launch {
            Timber.i("Increment TabForYouStudentVisited for older than v6.14.3")
            SharedPreferencesUtils.getInstance(appContext).increaseTabForYouStudentVisited()
        }
        return true
    }

    /**
     * Resets the last sync timestamp, deletes the old content database file and clears adaptive
     * storage; any exception propagates to the catch in migrateData.
     */
    private fun migrateDataToV7_0() : Boolean {

        // Invalidate last sync timestamp
        synchronizationService.invalidateLastSynchronization()

        // Delete pre-v7 objectBox DB file
        ContentObjectBox.deletePreV7Database(appContext)

        // Clear adaptive data storage
        AdaptiveDataModule.clearStorage()

        return true
    }

    private fun invalidateLastBackgroundSynchronization() : Boolean {
        synchronizationService.invalidateLastBackgroundSynchronization()
        return true
    }
}
