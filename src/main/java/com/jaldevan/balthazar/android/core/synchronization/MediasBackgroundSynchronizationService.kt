/*
 * Downloads media files in the background as a synchronization built on the base service, and
 * serves as the listener for its own steps. A caller invokes
 * startMediasContentSynchronizationInBackground with the user's contents and the type of the
 * synchronization that ran before. That type decides which media steps are queued into stepList
 * and whether the run counts as full or partial. Runs live in a main-dispatcher coroutine scope
 * tied to job, which start recreates and stopCurrentSynchronizationBeforeNewSynchronization
 * cancels. Only a full run stores a completion time in preferences, and it is the absence of that
 * time that makes isSynchronizationNeeded true.
 */
package com.jaldevan.balthazar.android.core.synchronization

import android.content.Context
import android.content.SharedPreferences

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.synchronization.MediaAllExceptContentSynchronizationStep
import com.jaldevan.balthazar.android.content.synchronization.MediaExercisesSynchronizationStep
import com.jaldevan.balthazar.android.content.synchronization.MediaLibraryBookContentSynchronizationStep
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseMediaSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.user.model.UserSynchroContent
import com.jaldevan.balthazar.android.user.model.UserSynchroContentType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Uses the application context rather than the one passed in, so the service does not keep an
 * activity alive; each entry of dataModuleStepsProvider may add its own media steps.
 */
class MediasBackgroundSynchronizationService(
    context: Context,
    networkManager: NetworkManager,
    private val databaseContentManager: IContentManager,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val nomadPlusManager: INomadPlusManager,
    private val dataModuleStepsProvider: Array<out ISynchronizationStepsProvider>
) : BaseSynchronizationService(networkManager, null, context.applicationContext), SynchronizationStepListener {

    companion object {
        /**
         * Preferences file returned by getSharedPreferencesSource, which
         * invalidateLastSynchronization hands to the base class to clear per-step dates.
         */
        private const val SHARED_PREFS_NAME = "prefs.MEDIAS_BACKGROUND_SYNCHRONIZATION"
        /**
         * Key for the millisecond time of the last full media run, kept in the preferences from
         * SharedPreferencesUtils rather than in the SHARED_PREFS_NAME file.
         */
        private var PREF_LAST_MEDIAS_FULL_SYNCHRONIZATION = "PREF_LAST_MEDIAS_FULL_SYNCHRONIZATION"
    }

    /**
     * Parent of uiScope, so cancelling it cancels every coroutine launched there, including
     * pending step saves.
     */
    private var job: Job? = null
    private var uiScope: CoroutineScope? = null

    /**
     * Ignores both arguments: each call creates a fresh job and main-thread scope and starts the
     * base run without per-step checks, so the scope a caller passes in never matters.
     */
    override fun start(verifySynchroNeededForEachStep: Boolean, coroutineScope: CoroutineScope?) {
        job = Job()
        uiScope = CoroutineScope(Dispatchers.Main + job!!)

        super.start(false, uiScope)
    }

    /**
     * Queues media steps according to the previous synchronization and starts them. For example,
     * SYNCHRO_TYPE_BUSINESS with syncMediasAllExceptContent true adds only the all-except-content
     * step and runs as SYNCHRO_TYPE_MEDIAS_PARTIAL, while null adds content, module and
     * all-except-content steps and runs as SYNCHRO_TYPE_MEDIAS_ALL.
     */
    fun startMediasContentSynchronizationInBackground(
        userContentList: List<UserSynchroContent>?,
        previousSynchroType: SynchronizationType?,
        syncMediasAllExceptContent: Boolean
    ) {
        // Check whether another synchronization type is already in progress
        if (currentSynchroType != null) {
            // Returns silently while another run is active, with no callback to the caller.
            return
        }

        // Clearing the saved full-run time and the per-step dates before running means a run
        // stopped midway leaves the media marked as needing synchronization.
        invalidateLastSynchronization()

        // A fresh list replaces any steps left over from the previous run.
        stepList = arrayListOf()

        // Content and module media follow a full, edito, single-book or single-feature
        // synchronization, or no previous one at all.
        if (previousSynchroType == null ||
            SynchronizationType.SYNCHRO_TYPE_ALL == previousSynchroType ||
            SynchronizationType.SYNCHRO_TYPE_SINGLE_LIBRARY_BOOK == previousSynchroType ||
            SynchronizationType.SYNCHRO_TYPE_SINGLE_FEATURE == previousSynchroType ||
            SynchronizationType.SYNCHRO_TYPE_EDITO == previousSynchroType
        ) {
            // medias for content
            userContentList?.let {
                // Each content item gets two steps, exercises and then library book content, so n
                // items give 2n steps before the modules add theirs.
                for (contentItem in it) {
                    stepList?.let {
                        it.add(
                            MediaExercisesSynchronizationStep(
                                this,
                                networkManager,
                                databaseContentManager,
                                nomadPlusManager,
                                contentItem,
                                BaseMediaSynchronizationStep.MODE_BACKGROUND_FILES_SYNCHRONIZATION
                            )
                        )

                        it.add(
                            MediaLibraryBookContentSynchronizationStep(
                                this,
                                networkManager,
                                databaseContentManager,
                                nomadPlusManager,
                                contentItem,
                                BaseMediaSynchronizationStep.MODE_BACKGROUND_FILES_SYNCHRONIZATION
                            )
                        )
                    }
                }
            }

            // Data modules medias synchronization steps
            dataModuleStepsProvider.forEach {
                // stepList was assigned just above, so the non-null assertion holds here.
                it.addMediasBackgroundSynchronizationStepsForFeature(stepList!!, this)
            }
        }

        // The all-except-content step is added only when requested and after a full, business or
        // library synchronization, or none.
        if (syncMediasAllExceptContent && (previousSynchroType == null ||
                    SynchronizationType.SYNCHRO_TYPE_ALL == previousSynchroType ||
                    SynchronizationType.SYNCHRO_TYPE_BUSINESS == previousSynchroType ||
                    SynchronizationType.SYNCHRO_TYPE_NOMAD_PLUS_LIBRARY == previousSynchroType)
        ) {
            addAllExceptContentMediasStep(userContentList)
        }

        // Only null or SYNCHRO_TYPE_ALL counts as a full media run, the one case
        // afterSynchronizationCompleted saves a date for; setting the type also makes later calls
        // return early until it is cleared.
        currentSynchroType = if (previousSynchroType == null || SynchronizationType.SYNCHRO_TYPE_ALL == previousSynchroType) {
            SynchronizationType.SYNCHRO_TYPE_MEDIAS_ALL
        } else {
            SynchronizationType.SYNCHRO_TYPE_MEDIAS_PARTIAL
        }

        // start replaces job and uiScope before handing the scope to the base class.
        start(false, uiScope)
    }

    private fun addAllExceptContentMediasStep(userContentList: List<UserSynchroContent>?) {
        stepList?.let {
            it.add(
                MediaAllExceptContentSynchronizationStep(
                    this,
                    networkManager,
                    databaseContentManager,
                    nomadPlusManager,
                    getLibraryBookIdForAllExceptContentMedias(userContentList),
                    BaseMediaSynchronizationStep.MODE_BACKGROUND_FILES_SYNCHRONIZATION
                )
            )
        }
    }

    /**
     * Get library book id containing content media if content not in synchronization list
     */
    fun getLibraryBookIdForAllExceptContentMedias(userContentList: List<UserSynchroContent>?): String? {
        val multiAppId = sharedPreferencesUtils.getMultiAppId()

        // Returns the multi-app id unless the list holds a MAIN_CONTENT entry with that library
        // book id; for example, with id "A", a list containing MAIN_CONTENT for "A" gives null,
        // and a null or empty list gives "A".
        val mainContent = userContentList?.find { (it.libraryBookId == multiAppId) && (UserSynchroContentType.MAIN_CONTENT == it.type) }
        val isMainContentInList = mainContent != null
        return if (isMainContentInList) {
            null
        } else {
            multiAppId
        }
    }

    /**
     * Partial runs leave the full-run time cleared, so isSynchronizationNeeded stays true after
     * them; clearing currentSynchroType lets the next start call proceed.
     */
    override fun afterSynchronizationCompleted() {
        if (SynchronizationType.SYNCHRO_TYPE_MEDIAS_ALL == currentSynchroType) {
            log("saving medias synchronization date...")
            saveLastSynchronizationDate()
        }

        currentSynchroType = null
    }

    override fun asyncSaveStepResult(synchroStep: BaseSynchronizationStep) {
        // The save runs as a coroutine in uiScope, and it is skipped entirely if start has not yet
        // created that scope.
        uiScope?.launch {
            doAsyncSaveStepResult(synchroStep)
        }
    }

    override fun asyncSaveFinalResult() {
        // On success, progress is reported as 100 before completion is signalled; any failed step
        // save turns the whole run into a failure with no error object.
        if (!stepSavingFailed) {
            synchronizationCallback?.onSynchronizationProgressChanged(100)
            onSynchronizationCompleted()
        } else {
            onSynchronizationFailed(null)
        }
    }

    override fun stopCurrentSynchronizationBeforeNewSynchronization(): Boolean {
        // The type is cleared and the media steps are stopped before the base stop. Cancelling job
        // afterwards drops any save coroutines still pending, and the base class's answer is what
        // gets returned.
        currentSynchroType = null
        stopCurrentMediaStepsSynchronization()
        val hasStopped = super.stopCurrentSynchronizationBeforeNewSynchronization()
        try {
            job?.cancel()
        } catch (ex: Exception) {
            Timber.e("Error stopping running synchronization")
        }
        return hasStopped
    }

    override fun isSynchronizationNeeded(): Boolean {
        // A missing key reads as 0, so the service is needed when idle until a full run saves its
        // current time.
        return (currentSynchroType == null) &&
                (SharedPreferencesUtils.getSharedPreferences(context).getLong(PREF_LAST_MEDIAS_FULL_SYNCHRONIZATION, 0) < 1)
    }

    override fun invalidateLastSynchronization() {
        SharedPreferencesUtils.getSharedPreferences(context).edit()
            .remove(PREF_LAST_MEDIAS_FULL_SYNCHRONIZATION)
            .apply()
        // Per-step dates live in the SHARED_PREFS_NAME file, separate from the full-run key
        // removed above.
        invalidateAllStepsSynchronizationDate(getSharedPreferencesSource(context))
    }

    override fun isSynchronizationNeededForStep(step: ISynchronizationStep): Boolean {
        // Every step uses the same service-wide check, so no step is judged on its own date.
        return isSynchronizationNeeded()
    }

    override fun saveLastSynchronizationDate() {
        SharedPreferencesUtils.getSharedPreferences(context).edit()
            .putLong(PREF_LAST_MEDIAS_FULL_SYNCHRONIZATION, System.currentTimeMillis())
            .apply()
    }

    override fun getSharedPreferencesSource(context: Context): SharedPreferences {
        return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
    }
}
