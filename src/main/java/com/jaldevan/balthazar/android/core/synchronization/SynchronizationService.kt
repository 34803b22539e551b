/*
 * Coordinates app synchronization by building ordered lists of synchronization steps and handing
 * them to the inherited start routine. The steps cover profiling, user data, expired media
 * cleaning, per-content category, post, exercise and media steps, data-module steps and a shared
 * media step. Each public entry point follows the same sequence: set the callback, call
 * resetSteps, fill stepList, set currentSynchroType, then call start. A step is due when its last
 * run time, stored under its stepId in a private preferences file, is older than a frequency taken
 * from remote app configuration, or 24 hours when none is configured. When a run completes, a full
 * run records a global last-sync time, and most run types schedule background media
 * synchronization two seconds later; a null currentSynchroType means no run is in progress.
 */
package com.jaldevan.balthazar.android.core.synchronization

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler

import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.synchronization.CategorySynchronizationStep
import com.jaldevan.balthazar.android.content.synchronization.ContentDatabaseCleaningStep
import com.jaldevan.balthazar.android.content.synchronization.ExercisesSynchronizationStep
import com.jaldevan.balthazar.android.content.synchronization.MediaAllExceptContentSynchronizationStep
import com.jaldevan.balthazar.android.content.synchronization.MediaExercisesSynchronizationStep
import com.jaldevan.balthazar.android.content.synchronization.MediaLibraryBookContentSynchronizationStep
import com.jaldevan.balthazar.android.content.synchronization.MediasExpiredCleaningSynchronizationStep
import com.jaldevan.balthazar.android.content.synchronization.PostSynchronizationStep
import com.jaldevan.balthazar.android.content.synchronization.ShouldSyncContentSynchronizationStep
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.service.Feature
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseMediaSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.user.model.UserSynchroContent
import com.jaldevan.balthazar.android.user.model.UserSynchroContentType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

import timber.log.Timber

import kotlin.math.min

/**
 * Built only through getInstance, and the Context is reduced to its application context both there
 * and in the superclass call. The class also serves as the SynchronizationStepListener passed to
 * every step it creates.
 */
class SynchronizationService private constructor(context: Context,
                                                 private val userDataSynchronzationService: UserDataSynchronizationService,
                                                 networkManager  : NetworkManager,
                                                 private val databaseContentManager: IContentManager,
                                                 private val nomadPlusManager: INomadPlusManager,
                                                 private val sharedPreferencesUtils: SharedPreferencesUtils,
                                                 private val appConfigurationsService : IAppConfigurationService?,
                                                 appEventsService: AppEventsService,
                                                 private val isRootAssociationAllowedForContentSync : Boolean,
                                                 private val syncMediasAllExceptContent : Boolean,
                                                 private val dataModulesStepsProvider : Array<out IDataModule>) :

    BaseSynchronizationService(networkManager, appEventsService, context.applicationContext), SynchronizationStepListener {

    /**
     * Set to true only by invalidateLastSynchronizationAfterProfiling; nothing in this class reads
     * it or clears it.
     */
    var synchronizationStartedAfterProfilingUpdated = false

    /**
     * Built with the same dependencies as this service. Invalidation and stop requests are
     * forwarded to it, and it resolves the library book id for the all-except-content media step.
     */
    private var mediasBackgroundSynchronizationService: MediasBackgroundSynchronizationService =
        MediasBackgroundSynchronizationService(context, networkManager, databaseContentManager, sharedPreferencesUtils, nomadPlusManager, dataModulesStepsProvider)

    /**
     * Replaced on every start. Until the first start it is null, so asyncSaveStepResult and
     * asyncSaveFinalResult launch nothing.
     */
    var uiScope : CoroutineScope? = null
    /**
     * Parent job of uiScope; cancelling it in stopCurrentSynchronizationBeforeNewSynchronization
     * cancels the coroutines of the current run only.
     */
    var job : Job? = null

    /**
     * Last content list used to build steps. Its MAIN_CONTENT entry supplies the library book id
     * given to data modules, and the whole list is passed to background media sync after
     * completion.
     */
    private var userContentToSync: List<UserSynchroContent>? = null

    /**
     * The coroutineScope argument is ignored: a new Job and Main-dispatcher scope are created each
     * time, so callers passing the old uiScope still run on the fresh one. The previous job is not
     * cancelled here.
     */
    override fun start(verifySynchroNeededForEachStep: Boolean, coroutineScope: CoroutineScope?) {
        job = Job()
        uiScope = CoroutineScope(Dispatchers.Main + job!!)
        super.start(verifySynchroNeededForEachStep, uiScope)
    }

    /**
     * Starts regardless of currentSynchroType and passes true so the base class checks each step's
     * need before running it.
     */
    fun startFullAppSynchronization(userContentList : List<UserSynchroContent>,
                                    inBackground: Boolean,
                                    syncCallback : ISynchronizationCallback?) {

        this.synchronizationCallback = syncCallback

        resetSteps()

        stepList = buildFullStepsList(userContentList, inBackground)

        currentSynchroType = SynchronizationType.SYNCHRO_TYPE_ALL

        start(true, uiScope)
    }

    /**
     * The order of the appended steps sets the run order: profiling, user data, expired media
     * cleaning, per-content steps, data-module steps, then the all-except-content media step.
     */
    private fun buildFullStepsList(userContentToSync: List<UserSynchroContent>,
                                   canSynchroMediaInBackground: Boolean): MutableList<BaseSynchronizationStep> {

        // Stored first so that getStepsFromFeaturesOfType and addContentDataModulesSteps below
        // look up the MAIN_CONTENT id in this new list rather than the previous one.
        this.userContentToSync = userContentToSync

        val stepList = mutableListOf<BaseSynchronizationStep>()

        // Append auto update profiling steps to the current step list
        stepList.addAll(getStepsFromFeaturesOfType(listOf(SynchronizationType.SYNCHRO_TYPE_AUTO_UPDATE_PROFILING)))

        // Add all user data steps first
        stepList.addAll(userDataSynchronzationService.buildAllUserDataSteps(this))

        // Then clean expired medias
        stepList.add(MediasExpiredCleaningSynchronizationStep(this, databaseContentManager))

        // Then synchro all contents from user content list for every product
        for (userContentSynchro in userContentToSync) {
            // Each content entry gets its own set of steps, so two entries produce two category
            // steps, two cleaning steps, and so on.
            addContentSyncSteps(stepList, userContentSynchro, canSynchroMediaInBackground)
        }

        // The data modules may append step ids to this fresh list. Those ids then have their
        // stored dates cleared, which makes them due on the next check.
        addContentDataModulesSteps(stepList, canSynchroMediaInBackground, mutableListOf())

        addAllExceptContentMediasStep(stepList, canSynchroMediaInBackground, userContentToSync)

        return stepList
    }


    /**
     * Starts the medias synchronization of the given user contents in background
     */
    fun startMediasContentSynchronizationInBackground(userContentList : List<UserSynchroContent>?,
                                                      previousSynchroType: SynchronizationType?) {
        // The current syncMediasAllExceptContent setting is passed along so the background service
        // decides whether to include non-content media.
        mediasBackgroundSynchronizationService.startMediasContentSynchronizationInBackground(userContentList,
            previousSynchroType,
            syncMediasAllExceptContent)
    }

    /**
     * If a synchronization is already running, does nothing and return false
     * Otherwise, look for all steps expired AND steps previously failed then starts synchronization
     * for all those steps if any
     */
    fun startBackgroundSynchronizationIfNeeded(userContentList : List<UserSynchroContent>,
                                               syncCallback : ISynchronizationCallback?) : Boolean {

        // Built even when a run is in progress. As a side effect, this overwrites
        // userContentToSync and may invalidate data-module step dates, even if the method then
        // returns false.
        val stepsToSync = buildExpiredStepList(userContentList, true)

        if (stepsToSync.isNotEmpty()) {
            log ("Started synchro in background for " + stepsToSync.size +
                    " steps that expired AND/OR previously failed in previous app synchronization")

            // Due steps are only started when idle; if a run is in progress, this returns false
            // even though steps are pending.
            if (currentSynchroType == null) {
                this.synchronizationCallback = syncCallback

                resetSteps()
                this.stepList = stepsToSync

                currentSynchroType = SynchronizationType.SYNCHRO_TYPE_ALL

                // Passes false because every step left in the list was already found to be due and
                // enabled.
                start(false, uiScope)
                return true

            }
        }
        return false
    }

    private fun buildExpiredStepList(userContentToSync : List<UserSynchroContent>,
                                     canSynchroMediaInBackground: Boolean) : MutableList<BaseSynchronizationStep> {

        // Get all steps previously FAILED OR steps that EXPIRED
        val stepsToSync = buildFullStepsList(userContentToSync, canSynchroMediaInBackground)
        // Captured before the filter below, so it can be re-added if it is filtered out but other
        // remaining steps depend on it.
        val allExceptContentStep = stepsToSync.firstOrNull{it is MediaAllExceptContentSynchronizationStep}
        // Drops steps that are not due and steps that remote configuration disables, leaving only
        // expired or never-run steps.
        stepsToSync.removeAll { step -> !isSynchronizationNeededForStep(step) || step.isStepDisabledByRemoteConfiguration()}

        // If there are no steps to synchronize in background, stop here
        if (stepsToSync.isEmpty() || allExceptContentStep == null) {
            return stepsToSync
        }

        // If the medias all except content step is still in the list, nothing more to add
        if (stepsToSync.any{it is MediaAllExceptContentSynchronizationStep}) {
            return stepsToSync
        }

        // Example: the media step was removed because its frequency had not elapsed, but a due
        // content step reports that it needs those medias; the media step is then appended at the
        // end so it runs after that step.
        if (stepsToSync.any{it.needMediasAllExceptContent()}) {
            // Add back the medias all except content step since some remaining steps need it
            stepsToSync.add(allExceptContentStep)
        }

        return stepsToSync
    }

    fun startPendingPostUserDataSynchronization() {
        userDataSynchronzationService.startPendingPostDataSynchronization()
    }

    /**
     * Always returns true; the list holds only AUTO_UPDATE_PROFILING steps, which may be empty if
     * no module provides any.
     */
    fun startProfilingFormSynchronization(synchronizationCallback : ISynchronizationCallback) : Boolean {

        this.synchronizationCallback = synchronizationCallback

        resetSteps()
        stepList = mutableListOf()

        // Append auto update profiling steps
        stepList?.addAll(getStepsFromFeaturesOfType(listOf(SynchronizationType.SYNCHRO_TYPE_AUTO_UPDATE_PROFILING)))
        this.currentSynchroType = SynchronizationType.SYNCHRO_TYPE_AUTO_UPDATE_PROFILING

        start(false, uiScope)

        return true
    }

    /**
     * Every data module is asked for all its steps in foreground mode, then only steps whose type
     * is in typeList are kept. The library book id is null when userContentToSync is null or has
     * no MAIN_CONTENT entry.
     */
    private fun getStepsFromFeaturesOfType(typeList : List<SynchronizationType>) : MutableList<BaseSynchronizationStep> {

        val result = mutableListOf<BaseSynchronizationStep>()
        for (dataModule in dataModulesStepsProvider) {
            dataModule.addSynchronizationStepsForFeature(result, userContentToSync?.firstOrNull{it.type == UserSynchroContentType.MAIN_CONTENT}?.libraryBookId, this, false, mutableListOf(), getSharedPreferencesSource(context), this)
        }
        return result.filter{typeList.contains(it.type)}.toMutableList()
    }


    /**
     * Runs the content steps of a single book in foreground mode, followed by its cleaning step.
     */
    fun startSynchronizationForegroundForLibraryBook(libraryBookId: String?,
                                                     syncCallback: ISynchronizationCallback?,
                                                     productVendorIdForLibraryBook: String?) {

        val userSynchroForBook = UserSynchroContent(libraryBookId, "", UserSynchroContentType.ADDED_CONTENT,
            false, false, emptyList(), productVendorIdForLibraryBook, null, null, false)
        // Replaces the whole content list. Later MAIN_CONTENT lookups therefore give null, and the
        // background media sync after completion covers only this book.
        userContentToSync = listOf(userSynchroForBook)

        this.synchronizationCallback = syncCallback

        resetSteps()
        stepList = mutableListOf()

        addContentSyncSteps(stepList, userSynchroForBook, false)

        currentSynchroType = SynchronizationType.SYNCHRO_TYPE_SINGLE_LIBRARY_BOOK

        start(false, uiScope)
    }

    /**
     * Runs the steps of every data module whose getFeatures contains the feature. If no module
     * matches, an empty list is still started.
     */
    fun startSynchronizationForegroundForFeature(feature: Feature, syncCallback: ISynchronizationCallback) {

        this.synchronizationCallback = syncCallback

        resetSteps()
        stepList = mutableListOf()

        // Add feature sync steps for the selected feature
        val dataModuleRequested = dataModulesStepsProvider.filter{it.getFeatures().contains(feature)}
        for (datamodule in dataModuleRequested) {
            datamodule.addSynchronizationStepsForFeature(stepList, userContentToSync?.firstOrNull{it.type == UserSynchroContentType.MAIN_CONTENT}?.libraryBookId, this, false, mutableListOf(), getSharedPreferencesSource(context), this)
        }

        currentSynchroType = SynchronizationType.SYNCHRO_TYPE_SINGLE_FEATURE

        start(false, uiScope)
    }

    /**
     * Does nothing while a full synchronization is current. EVENTS is handled the same as
     * BUSINESS, and any other type, including null, falls back to a full foreground
     * synchronization.
     */
    fun startPartialSynchronizationForegound(synchroType: SynchronizationType?,
                                             userContentList: List<UserSynchroContent>,
                                             syncCallback: ISynchronizationCallback?) {

        if (SynchronizationType.SYNCHRO_TYPE_ALL != currentSynchroType) {

            when (synchroType) {

                SynchronizationType.SYNCHRO_TYPE_EDITO -> {
                    startEditoContentSynchronizationForeground(userContentList, syncCallback)
                }

                SynchronizationType.SYNCHRO_TYPE_BUSINESS, SynchronizationType.SYNCHRO_TYPE_EVENTS -> {
                    startBusinessSynchronizationForeground(userContentList, syncCallback)
                }

                else -> {
                    startFullAppSynchronization(userContentList, false, syncCallback)
                }

            }
        }
    }

    /**
     * Cleaning and content steps are added in foreground mode, then any other expired or failed
     * steps from the full list are appended.
     */
    fun startEditoContentSynchronizationForeground(userContentList: List<UserSynchroContent>,
                                                   syncCallback: ISynchronizationCallback?) {

        this.synchronizationCallback = syncCallback

        resetSteps()
        stepList = mutableListOf()

        // Cleaning tasks
        stepList?.add(MediasExpiredCleaningSynchronizationStep(this, databaseContentManager))

        // Then synchro all contents from user content list for every product
        for (userContentSynchro in userContentList) {
            addContentSyncSteps(stepList, userContentSynchro, false)
        }

        // At this point userContentToSync still holds the previous list; it is replaced only when
        // the expired-step list is built below.
        addContentDataModulesSteps(stepList, false, mutableListOf())

        // Run a foreground sync for steps previously failed or any steps that are older than their expiring dates
        addExpiredStepsToForegroundSyncSteps(userContentList)

        this.currentSynchroType = SynchronizationType.SYNCHRO_TYPE_EDITO

        start(false, uiScope)
    }

    /**
     * The expired list is built in foreground mode, so content steps come as their individual
     * steps rather than wrapped in a single check step.
     */
    private fun addExpiredStepsToForegroundSyncSteps(userContentToSync: List<UserSynchroContent>) {

        // Get all steps previously FAILED OR steps that EXPIRED
        val stepsToSync = buildExpiredStepList(userContentToSync, false)

        // Append all steps that are not already in current stepsList for foreground synchronization
        val currentStepIds = stepList?.let{ list -> list.map{it.stepId}} ?: listOf()

        for (step in stepsToSync) {
            if (!currentStepIds.contains(step.stepId)) {
                stepList?.add(step)
            }
        }
    }

    /**
     * Only the first data module declaring BUSINESS contributes steps. Its library book id comes
     * from the previous userContentToSync, because the expired-step build below replaces that list
     * afterwards.
     */
    fun startBusinessSynchronizationForeground(userContentList: List<UserSynchroContent>,
                                               syncCallback: ISynchronizationCallback?) {

        this.synchronizationCallback = syncCallback

        resetSteps()
        stepList = mutableListOf()

        // Add feature sync steps for the business feature
        val businessDatamodule = dataModulesStepsProvider.firstOrNull{it.getFeatures().contains(FeatureOptional.BUSINESS)}
        businessDatamodule?.addSynchronizationStepsForFeature(stepList, userContentToSync?.firstOrNull{it.type == UserSynchroContentType.MAIN_CONTENT}?.libraryBookId, this, false, mutableListOf(), getSharedPreferencesSource(context), this)

        addAllExceptContentMediasStep(stepList, false, userContentList)

        // Run a foreground sync for steps previously failed or any steps that are older than their expiring dates
        addExpiredStepsToForegroundSyncSteps(userContentList)


        this.currentSynchroType = SynchronizationType.SYNCHRO_TYPE_BUSINESS

        start(false, uiScope)
    }

    /**
     * Always returns true; the callers in this class ignore the result.
     */
    private fun addContentSyncSteps(stepList: MutableList<BaseSynchronizationStep>?,
                                      userContentToSync: UserSynchroContent,
                                      canSynchroMediaInBackground: Boolean) : Boolean {

        // Content categories
        val contentVersionningStep = CategorySynchronizationStep(this,
            networkManager, databaseContentManager, sharedPreferencesUtils, userContentToSync, isRootAssociationAllowedForContentSync)

        // Exercises
        val exercisesSynchronizationStep = ExercisesSynchronizationStep(this,
            networkManager, databaseContentManager, sharedPreferencesUtils, userContentToSync, isRootAssociationAllowedForContentSync)


        // Medias of exercises
        val mediaExercisesSynchronizationStep = MediaExercisesSynchronizationStep(this,
            networkManager, databaseContentManager, nomadPlusManager, userContentToSync,
            if (canSynchroMediaInBackground) BaseMediaSynchronizationStep.MODE_BACKGROUND_MAIN_SYNCHRONIZATION else BaseMediaSynchronizationStep.MODE_FOREGROUND_MAIN_SYNCHRONIZATION)

        // Posts
        val postSynchronizationStep = PostSynchronizationStep(this,
            networkManager, databaseContentManager, sharedPreferencesUtils, userContentToSync, isRootAssociationAllowedForContentSync)

        // Uses the same background or foreground media mode as the exercise media step above.
        val librarybooksStepsAfterVersioningStep = MediaLibraryBookContentSynchronizationStep(this,
            networkManager, databaseContentManager, nomadPlusManager, userContentToSync,
            if (canSynchroMediaInBackground) BaseMediaSynchronizationStep.MODE_BACKGROUND_MAIN_SYNCHRONIZATION else BaseMediaSynchronizationStep.MODE_FOREGROUND_MAIN_SYNCHRONIZATION)

        val stepsAfterVersioningStep = listOf(
                contentVersionningStep,
                postSynchronizationStep,
                exercisesSynchronizationStep,
                mediaExercisesSynchronizationStep,
                librarybooksStepsAfterVersioningStep)

        // Computed in both modes but only used in the background branch.
        val stepsNeeded = stepsAfterVersioningStep.filter{isSynchronizationNeededForStep(it)}

        // In foreground mode, all five steps are added without checking whether they are due, and
        // the order of the list below is the run order.
        if (!canSynchroMediaInBackground) {
            stepList?.addAll(stepsAfterVersioningStep)
        } else if (stepsNeeded.isNotEmpty()) {
                // In background, a single step checks whether the content steps have to run
                val verifyIfContentSyncNeededStep = ShouldSyncContentSynchronizationStep(this,
                    networkManager, getSharedPreferencesSource(context), this, userContentToSync.libraryBookId, false,
                    contentVersionningStep, postSynchronizationStep, exercisesSynchronizationStep, mediaExercisesSynchronizationStep, librarybooksStepsAfterVersioningStep)
                // The five steps are passed into this single step rather than added to stepList.
                // If none is due, only the cleaning step below is added for this content.
                stepList?.add(verifyIfContentSyncNeededStep)
        }

        // Finally, we clean the old database that are not needed anymore
        val databaseCleaningSynchronizationStep = ContentDatabaseCleaningStep(this, userContentToSync.libraryBookId, databaseContentManager)
        // Added in every mode, whether or not any content step was added.
        stepList?.add(databaseCleaningSynchronizationStep)

        return true
    }

    private fun addAllExceptContentMediasStep(stepList: MutableList<BaseSynchronizationStep>?,
                                              canSynchroMediaInBackground: Boolean,
                                              memberUserContentList : List<UserSynchroContent>) {

        // Skipped when the media-all-except-content option is off or the list is null.
        if (syncMediasAllExceptContent && stepList != null) {

            val mediaAllExceptContentSynchronizationStep = MediaAllExceptContentSynchronizationStep(this,
                networkManager, databaseContentManager, nomadPlusManager, mediasBackgroundSynchronizationService.getLibraryBookIdForAllExceptContentMedias(memberUserContentList),
                if (canSynchroMediaInBackground) BaseMediaSynchronizationStep.MODE_BACKGROUND_MAIN_SYNCHRONIZATION else BaseMediaSynchronizationStep.MODE_FOREGROUND_MAIN_SYNCHRONIZATION)
            stepList.add(mediaAllExceptContentSynchronizationStep)
        }

    }

    /**
     * Every data module adds its steps for the MAIN_CONTENT library book, using the given media
     * mode.
     */
    private fun addContentDataModulesSteps(stepList: MutableList<BaseSynchronizationStep>?,
                                           canSynchroMediaInBackground: Boolean,
                                           stepIdsToInvalidateList : MutableList<String>) {

        for (dataModule in dataModulesStepsProvider) {
            dataModule.addSynchronizationStepsForFeature(stepList, userContentToSync?.firstOrNull{it.type == UserSynchroContentType.MAIN_CONTENT}?.libraryBookId, this, canSynchroMediaInBackground, stepIdsToInvalidateList, getSharedPreferencesSource(context), this)
        }
        // Invalidation runs after all modules have added their ids; the list passed in by callers
        // here starts empty.
        invalidateStepsSynchronizationDate(stepIdsToInvalidateList)
    }

    override fun afterSynchronizationCompleted() {

        // Only full runs update the global last-sync time read by
        // isFirstForegroundSynchronizationNeeded.
        if (SynchronizationType.SYNCHRO_TYPE_ALL == currentSynchroType) {
            saveLastSynchronizationDate()
        }

        // Start medias synchronization in background, only if the current synchro did NOT include
        // sync of all medias nor was an auto update profiling synchro
        if (SynchronizationType.SYNCHRO_TYPE_MEDIAS_ALL != currentSynchroType
            && SynchronizationType.SYNCHRO_TYPE_AUTO_UPDATE_PROFILING != currentSynchroType) {
            // Copied into a local because currentSynchroType is cleared below, well before the
            // delayed runnable runs.
            val synchroTypeDone = currentSynchroType
            // The runnable reads userContentToSync when it runs two seconds later, so a content
            // list set in between is the one used.
            Handler().postDelayed({
                startMediasContentSynchronizationInBackground(userContentToSync, synchroTypeDone)
            }, 2000)
        }

        // Marks the service idle, which lets startBackgroundSynchronizationIfNeeded and
        // isMediasSynchronizationNeeded proceed.
        currentSynchroType = null
    }

    override fun asyncSaveStepResult(synchroStep: BaseSynchronizationStep) {
        // Fire-and-forget: the caller does not wait for the save, and nothing is launched when
        // uiScope is null.
        uiScope?.launch {
            doAsyncSaveStepResult(synchroStep)
        }
    }

    override fun asyncSaveFinalResult() {

        // Reset before the batch, so the check after awaitAll reflects only the saves made here.
        stepSavingFailed = false
        log("asyncSaveFinalResult start")

        // First, cleaning work
        val contentDatabaseCleaningStepsList = stepList?.filter {
            !it.canSaveStepAfterCompleted()
        }

        uiScope?.launch {

            val stepSavingDeferredList = mutableListOf<Deferred<Any?>>()

            // First, clean old database
            contentDatabaseCleaningStepsList?.forEach {
                // All selected saves start concurrently on dispatcherBackground.
                val defferedResult: Deferred<Any?> = async(dispatcherBackground) {
                    doAsyncSaveStepResult(it)
                }
                stepSavingDeferredList.add(defferedResult)
            }
            // Waits for every save before reporting, so progress reaches 100 only after all of
            // them finish. If stepList is null, nothing is awaited.
            stepSavingDeferredList.toList().awaitAll()

            log ("asyncSaveStepsResult end cleaning steps, failed ? $stepSavingFailed")

            // Any failed save turns the whole run into a failure, even when every step itself
            // succeeded.
            if (!stepSavingFailed) {
                synchronizationCallback?.onSynchronizationProgressChanged(100)
                onSynchronizationCompleted()
            } else {
                onSynchronizationFailed(null)
            }
        }
    }

    /**
     * Stops the two sub-services and the media steps before the base stop, then cancels this run's
     * job. The value returned is the base class's result only.
     */
    override fun stopCurrentSynchronizationBeforeNewSynchronization(): Boolean {

        userDataSynchronzationService.stopCurrentSynchronizationBeforeNewSynchronization()
        mediasBackgroundSynchronizationService.stopCurrentSynchronizationBeforeNewSynchronization()
        super.stopCurrentMediaStepsSynchronization()
        val hasBeenStopped = super.stopCurrentSynchronizationBeforeNewSynchronization()

        try {
            // A cancellation error is only logged, so the stop still returns the base result.
            job?.cancel()
        } catch (e : Exception) {
            Timber.e("Error stopping running synchronization")
        }

        return hasBeenStopped
    }

    /**
     * True when no full run has been recorded: a missing key reads as 0, which is less than 1.
     */
    fun isFirstForegroundSynchronizationNeeded() : Boolean {

        val sharedPrefs = SharedPreferencesUtils.getSharedPreferences(context)
        val lastAppSynchronisation = sharedPrefs.getLong(PREF_LAST_APP_SYNCHRONIZATION, 0)
        return lastAppSynchronisation < 1
    }

    override fun invalidateLastSynchronization() {

        val sharedPrefs = SharedPreferencesUtils.getSharedPreferences(context)
        // commit writes synchronously, so the global date is gone before the per-step dates are
        // cleared.
        sharedPrefs.edit().remove(PREF_LAST_APP_SYNCHRONIZATION).commit()
        // Clears the per-step dates held in this service's private preferences file.
        invalidateAllStepsSynchronizationDate(getSharedPreferencesSource(context))
        mediasBackgroundSynchronizationService.invalidateLastSynchronization()
    }

    fun invalidateLastSynchronizationAfterProfiling() {
        invalidateLastSynchronization()
        synchronizationStartedAfterProfilingUpdated = true
    }

    /**
     * Same as invalidateLastSynchronization, except the global last-sync date is kept, so
     * isFirstForegroundSynchronizationNeeded is unaffected.
     */
    fun invalidateLastBackgroundSynchronization() {
        invalidateAllStepsSynchronizationDate(getSharedPreferencesSource(context))
        mediasBackgroundSynchronizationService.invalidateLastSynchronization()

        Timber.i("Background Sync invalidated")
    }

    fun invalidateMediaSynchronization() {
        mediasBackgroundSynchronizationService.invalidateLastSynchronization()
    }

    override fun saveLastSynchronizationDate() {
        val sharedPrefs = SharedPreferencesUtils.getSharedPreferences(context)
        // apply writes asynchronously, unlike the commit used when removing this key.
        sharedPrefs.edit().putLong(PREF_LAST_APP_SYNCHRONIZATION, System.currentTimeMillis()).apply()
    }

    /**
     * Always false while any run is in progress, whatever the media service reports.
     */
    fun isMediasSynchronizationNeeded() : Boolean {
        return currentSynchroType == null && mediasBackgroundSynchronizationService.isSynchronizationNeeded()
    }

    override fun getSharedPreferencesSource(context: Context): SharedPreferences {
        // The per-step timestamps read in isSynchronizationNeededForStep come from this named
        // private file.
        return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
    }

    override fun isSynchronizationNeededForStep(step: ISynchronizationStep): Boolean {

        // A step that has never stored a time reads as 0.
        val lastsynchroTime = getSharedPreferencesSource(context).getLong(step.stepId, 0)
        val stepFrequencyInMs = getConfigurationSynchroFrequencyForStep(step)
        return isSynchronizationNeeded(lastsynchroTime, stepFrequencyInMs)
    }

    override fun isSynchronizationNeeded(): Boolean {
        // Synchronization need is checked per step with isSynchronizationNeededForStep
        return false
    }

    /**
     * Chooses a frequency from the step type. MEMBER_DATA uses the user frequency and BUSINESS
     * uses the business frequency; every other type uses the content frequency except
     * MEDIA_ALL_EXCEPT_CONTENT.
     */
    private fun getConfigurationSynchroFrequencyForStep(step: ISynchronizationStep) : Long {

        if (SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA == step.type) {
            return getConfigurationUserSynchroFrequencyInMs()
        }

        if (SynchronizationType.SYNCHRO_TYPE_BUSINESS == step.type) {
            return getConfigurationBusinessSynchroFrequencyInMs()
        }

        if (SynchronizationType.SYNCHRO_TYPE_MEDIA_ALL_EXCEPT_CONTENT == step.type) {
            // The shorter of the two frequencies is used: with business at 6 h and content at 24
            // h, this step becomes due every 6 h.
            return min (getConfigurationBusinessSynchroFrequencyInMs(), getConfigurationContentSynchroFrequencyInMs())
        }

        return getConfigurationContentSynchroFrequencyInMs()
    }

    /**
     * Hours take precedence over days, and zero, negative or missing values fall through to the
     * next source. Example: 12 hours gives 12 × 3,600,000 = 43,200,000 ms; with no hours and 2
     * days, it gives 172,800,000 ms.
     */
    private fun getConfigurationContentSynchroFrequencyInMs() : Long {
        val configuration = appConfigurationsService?.getAppConfiguration()
        val contentHours = configuration?.contentSynchroFrequencyHour
        return if (contentHours != null && contentHours > 0) {
            (contentHours * (60 * 60 * 1000)).toLong()
        } else {
            val contentDays = configuration?.contentSynchroFrequencyInDays

            if (contentDays != null && contentDays > 0) {
                (contentDays * (60 * 60 * 24 * 1000)).toLong()
            } else {
                (DEFAULT_CONTENT_SYNCHRO_FREQUENCY_HOURS * 60 * 60 * 1000).toLong()
            }
        }
    }

    /**
     * If no business hours are set, the fallback is the content days value, not a
     * business-specific one, and only then the 24-hour default.
     */
    private fun getConfigurationBusinessSynchroFrequencyInMs() : Long {
        val configuration = appConfigurationsService?.getAppConfiguration()
        val businessHours = configuration?.businessSynchroFrequencyHour
        return if (businessHours != null && businessHours > 0) {
            (businessHours * (60 * 60 * 1000)).toLong()
        } else {
            val contentDays = configuration?.contentSynchroFrequencyInDays

            if (contentDays != null && contentDays > 0) {
                (contentDays * (60 * 60 * 24 * 1000)).toLong()
            } else {
                (DEFAULT_BUSINESS_SYNCHRO_FREQUENCY_HOURS * 60 * 60 * 1000).toLong()
            }
        }
    }

    /**
     * There is no days fallback here: a missing, zero or negative hours value goes straight to the
     * 24-hour default.
     */
    private fun getConfigurationUserSynchroFrequencyInMs() : Long {
        val configuration = appConfigurationsService?.getAppConfiguration()
        val userHours = configuration?.userSynchroFrequencyHour
        return if (userHours != null && userHours > 0) {
            (userHours * (60 * 60 * 1000L)).toLong()
        } else {
            (DEFAULT_USER_SYNCHRO_FREQUENCY_HOURS * 60 * 60 * 1000).toLong()
        }
    }

    /**
     * Replaces the stored list without building or starting any steps. It affects the MAIN_CONTENT
     * lookups and the media sync after the next completion.
     */
    fun completeUserContentToSyncAfterFirstSynchro(userContentList: List<UserSynchroContent>) {
        userContentToSync = userContentList
    }


    companion object {

        /**
         * Shared instance created on the first getInstance call.
         */
        private var sInstance: SynchronizationService? = null
        private const val SHARED_PREFS_NAME = "prefs.APP_SYNCHRONIZATION"
        /**
         * A var, so its value can be reassigned from outside this class, which changes which key
         * the global last-sync date is read from and written to.
         */
        var PREF_LAST_APP_SYNCHRONIZATION = "com.jaldevan.balthazar.android.core.datasources.SynchronizationDatasource.lastSynchronizationDate"

        // Default synchro hours frequency if not retrieved from remote configuration
        private const val DEFAULT_CONTENT_SYNCHRO_FREQUENCY_HOURS = 24
        private const val DEFAULT_USER_SYNCHRO_FREQUENCY_HOURS = 24
        private const val DEFAULT_BUSINESS_SYNCHRO_FREQUENCY_HOURS = 24

        /**
         * Arguments are used only on the first call; later calls return the existing instance and
         * ignore every argument.
         */
        fun getInstance(context: Context,
                        userDataSynchronzationService: UserDataSynchronizationService,
                        networkManager : NetworkManager,
                        databaseContentManager: IContentManager,
                        nomadPlusManager: INomadPlusManager,
                        sharedPreferencesUtils: SharedPreferencesUtils,
                        appConfigurationsService : IAppConfigurationService,
                        appEventsService: AppEventsService,
                        isRootAssociationAllowedForContentSync: Boolean,
                        syncMediaAllExceptContent : Boolean,
                        vararg dataModulesStepsProvider : IDataModule) : SynchronizationService {

            if (sInstance == null) {
                val appContext = context.applicationContext
                sInstance = SynchronizationService(appContext, userDataSynchronzationService,
                    networkManager,
                    databaseContentManager,
                    nomadPlusManager,
                    sharedPreferencesUtils,
                    appConfigurationsService,
                    appEventsService,
                    isRootAssociationAllowedForContentSync,
                    syncMediaAllExceptContent,
                    dataModulesStepsProvider)
            }
            return sInstance!!
        }
    }
}
