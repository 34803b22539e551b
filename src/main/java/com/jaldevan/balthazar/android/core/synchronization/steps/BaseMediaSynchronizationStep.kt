/*
 * Downloads the media files of a synchronization step and, on request, their thumbnails, with the
 * mode deciding which media qualify. A subclass fills fullMediasList and calls
 * filterForceSyncAndLaunchDownload, which can narrow the list to forceSync media. It then calls
 * launchFileDownloads, which drops onDemand media unless the book is for the current school year
 * and the user is subscribed. Two coroutines on the main scope each look up on IO the media whose
 * destination file is missing and start their downloads. Successes, failures and skipped videos
 * decrement one of two counters, and the step is dispatched as completed once both are below 1;
 * forceStopStep instead zeroes both, cancels the job and completes at once.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps

import android.util.Log
import androidx.core.util.Pair
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Base step that turns a media list into file and thumbnail downloads; mode must be one of the
 * MODE_ constants to pick a known set of flags.
 */
abstract class BaseMediaSynchronizationStep(listener: SynchronizationStepListener?,
                                            val networkManager: NetworkManager,
                                            val storageManager: IContentManager,
                                            val nomadPlusManager: INomadPlusManager?,
                                            val mode: Int) : BaseSynchronizationStep(listener) {

    val dispatcherBackground: CoroutineDispatcher = Dispatchers.IO

    /**
     * Input list read by filterForceSyncAndLaunchDownload; it is copied there, never modified.
     */
    protected var fullMediasList: MutableList<Media> = mutableListOf()

    /**
     * Parent of uiScope: cancelling it stops pending lookup coroutines, and
     * onDownloadFileCompleted checks it to ignore callbacks that arrive after a forced stop.
     */
    var job: Job? = null
    var uiScope: CoroutineScope?
    protected var filteredMediasList: MutableList<Media>? = null
    /**
     * Outstanding media file downloads; preset in launchFileDownloads, then replaced by the real
     * missing-file count in getFilesNotDownloadedYet.
     */
    protected var fileDownloadRemainingCount = 0

    protected var filteredMediaThumbnailsList: MutableList<Media>? = null
    /**
     * Stays 0 when thumbnails are not requested, so only the file counter then decides completion.
     */
    protected var thumbnailsDownloadRemainingCount = 0

    protected var isSyncingNewLibraryBook: Boolean = false

    protected var onlyDownloadForceSyncMedia: Boolean = false
    protected var mediaListMatchingForceSyncCriteria: MutableList<Media> = arrayListOf()

    /**
     * Set per mode in init; not read in this class.
     */
    protected var fetchMediasListFirst: Boolean = true

    init {

        // Created before uiScope so the scope's context contains this job.
        job = Job()
        uiScope = CoroutineScope(Dispatchers.Main + job!!)

        // Available mode
        when (mode) {
            // Modes 0, 4 and 5 keep only forceSync media, modes 3, 4 and 5 flag a library book
            // sync, and only mode 1 clears fetchMediasListFirst. A mode not listed keeps the field
            // defaults, which equal mode 2.
            MODE_FOREGROUND_MAIN_SYNCHRONIZATION -> {
                // Download only the forced sync medias
                onlyDownloadForceSyncMedia = true
                fetchMediasListFirst = true
                isSyncingNewLibraryBook = false
            }
            MODE_BACKGROUND_MAIN_SYNCHRONIZATION -> {
                onlyDownloadForceSyncMedia = false
                fetchMediasListFirst = true
                isSyncingNewLibraryBook = false
            }
            MODE_BACKGROUND_OTHER_LIBRARY_BOOKS_SYNCHRONIZATION -> {
                onlyDownloadForceSyncMedia = false
                fetchMediasListFirst = true
                isSyncingNewLibraryBook = true
            }
            MODE_LIBRARY_BOOK_FIRST_DOWNLOAD -> {
                onlyDownloadForceSyncMedia = true
                fetchMediasListFirst = true
                isSyncingNewLibraryBook = true
            }
            MODE_LIBRARY_BOOK_ADAPTIVE_DOWNLOAD -> {
                onlyDownloadForceSyncMedia = true
                fetchMediasListFirst = true
                isSyncingNewLibraryBook = true
            }
            MODE_BACKGROUND_FILES_SYNCHRONIZATION -> {
                onlyDownloadForceSyncMedia = false
                fetchMediasListFirst = false
                isSyncingNewLibraryBook = false
            }
        }

    }

    /**
     * Every media step reports the edito type unless a subclass overrides this.
     */
    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_EDITO
    }

    /**
     * Example: of 10 media, 4 are forceSync and 1 of those is onDemand; in a forceSync-only mode 3
     * are kept, otherwise all 10 go on to launchFileDownloads.
     */
    protected fun filterForceSyncAndLaunchDownload(isForCurrentSchoolYear: Boolean,
                                                   downloadThumbnails: Boolean,
                                                   libraryBookId: String?,
                                                   unlockedByProductId: String?) {

        // A fresh list on each call, so a result from an earlier run is never reused.
        mediaListMatchingForceSyncCriteria = arrayListOf()
        mediaListMatchingForceSyncCriteria.addAll(fullMediasList)

        if (onlyDownloadForceSyncMedia) {
            // traiter seulement les medias marqués forceSync = true
            mediaListMatchingForceSyncCriteria.removeAll { !it.forceSync || it.onDemand }
            log("", "Medias list after removing not forceSync medias " + mediaListMatchingForceSyncCriteria.size + " in mode = " + mode)
        }

        launchFileDownloads(isForCurrentSchoolYear, downloadThumbnails, libraryBookId, unlockedByProductId)
    }

    protected fun launchFileDownloads(isForCurrentSchoolYear: Boolean,
                                      downloadThumbnails: Boolean,
                                      libraryBookId: String?,
                                      unlockedByProductId: String?) {

        //Do not download "onDemand" media unless the book is for the current school year
        //and the user is subscribed or subscribed to the product unlocking the book

        // on-demand media logic
        filteredMediasList = mutableListOf()
        filteredMediasList?.addAll(mediaListMatchingForceSyncCriteria)

        log("", "   Medias files before onDemand filtering for " + libraryBookId +  ",  size =" + filteredMediasList!!.size)

        // False when nomadPlusManager is null, since both comparisons then fail.
        var isSubscribedToProduct: Boolean =
                (nomadPlusManager?.isUserSubscribed() == true ||
                        nomadPlusManager?.isUserSubscribedToProduct(unlockedByProductId) == true)


        // onDemand media stay only if both conditions hold; a current-year book without a
        // subscription still loses them.
        if (!isForCurrentSchoolYear || !isSubscribedToProduct) {
            filteredMediasList?.removeAll { it.onDemand }
            log("", "Ignore onDemand medias for " + libraryBookId + " > mainContent : " + isForCurrentSchoolYear + " / subscribedToProduct: " + isSubscribedToProduct)
        } else {
            log("", "  Keep onDemand medias for " + libraryBookId + " > mainContent : " + isForCurrentSchoolYear+ " / subscribedToProduct: " + isSubscribedToProduct)
        }

        log("", "   Medias files after onDemand filtering for " + libraryBookId +  ",  size =" + filteredMediasList!!.size)

        // Preset before any coroutine starts, so thumbnails finishing first cannot complete the
        // step while the file list is still being checked. At least 1, even with no media.
        fileDownloadRemainingCount = maxOf(filteredMediasList!!.size, 1)


        if(downloadThumbnails){
            filteredMediaThumbnailsList = mutableListOf()
            // Built from the forceSync list, not filteredMediasList, so onDemand media keep their
            // thumbnails even when their files are dropped.
            filteredMediaThumbnailsList?.addAll(mediaListMatchingForceSyncCriteria)
            filteredMediaThumbnailsList?.removeAll { android.text.TextUtils.isEmpty(it.thumbnailUrl) }

            log("", "Media Thumbnails files to check,  size =" + filteredMediaThumbnailsList?.size)
            // At least 1, so files finishing first cannot complete the step before the thumbnail check runs.
            thumbnailsDownloadRemainingCount = maxOf(filteredMediaThumbnailsList!!.size, 1)

            // Only launches a coroutine; the lookup and downloads run later on the main
            // dispatcher, after this method returns.
            getThumbnailsFilesNotDownloadedYet()
        }else{
            log("", "Ignoring Media thumbnails for this step")
        }
        getFilesNotDownloadedYet(libraryBookId)

    }

    /**
     * Replaces the preset counter with the number of missing files. Example: preset 3, all 3
     * already on disk, so the counter becomes 0 and the single completion call takes it to -1,
     * below 1.
     */
    private fun getFilesNotDownloadedYet(libraryBookId: String?) {
        log("", "getFilesNotDownloadedYet start")
        uiScope?.launch {
            val allFilesNotYetDownloaded: List<Pair<Media, File?>>

            //Get the media files not yet downloaded -> this code is called on the UI Thread, get the files list critical section on the background thread
            allFilesNotYetDownloaded = withContext(Dispatchers.IO) { doGetFilesNotDownloadYet(filteredMediasList, false) }

            log("", "  Medias files (" + (filteredMediasList?.size ?: 0) + ") not downloaded yet for " + libraryBookId +  ",  size =" + allFilesNotYetDownloaded.size)

            fileDownloadRemainingCount = allFilesNotYetDownloaded.size

            // trigger the download
            if (fileDownloadRemainingCount > 0) {
                for(mediaFile in allFilesNotYetDownloaded) {
                    val currentMedia = mediaFile.first
                    val destFile = mediaFile.second
                    // Videos complete synchronously inside this loop; other media complete from
                    // the network callbacks.
                    doDownloadFile(currentMedia, destFile)
                }

            } else {
                // Nothing to download still counts as one completion, so the step can finish.
                onDownloadFileCompleted(false)
            }

            log("", "getFilesNotDownloadedYet end")
        }
    }

    /**
     * Same flow as getFilesNotDownloadedYet, but for thumbnail files and the thumbnail counter.
     */
    private fun getThumbnailsFilesNotDownloadedYet() {

        uiScope?.launch {
            val allFilesNotYetDownloaded: List<Pair<Media, File?>>

            allFilesNotYetDownloaded = withContext(Dispatchers.IO) { doGetFilesNotDownloadYet(filteredMediaThumbnailsList, true) }

            log("", " Thumbnails files not downloaded yet,  size =" + allFilesNotYetDownloaded.size)

            thumbnailsDownloadRemainingCount = allFilesNotYetDownloaded.size

            // trigger the download
            if (thumbnailsDownloadRemainingCount > 0) {
                for(mediaFile in allFilesNotYetDownloaded) {
                    val currentMedia = mediaFile.first
                    val destFile = mediaFile.second
                    doDownloadThumbnailFile(currentMedia, destFile)
                }
            } else {
                onDownloadFileCompleted(true)
            }
        }
    }

    /**
     * Keeps media whose destination file is known and absent, then removes duplicates by media id,
     * keeping the first. Example: two media with id "a", both missing, give one pair. A null list
     * yields an empty result, and media with a null id are kept only once.
     */
    internal fun doGetFilesNotDownloadYet(mediaList: List<Media>?, forThumbnail: Boolean): List<Pair<Media, File?>> {
        val allFilesNotYetDownloaded: ArrayList<Pair<Media, File?>> = arrayListOf()
        mediaList?.forEach { media ->
            val destFile = if (forThumbnail) storageManager.getMediumThumbnailFile(media) else storageManager.getMediumFile(media)
            if (destFile != null && !destFile.exists()) {
                allFilesNotYetDownloaded.add(Pair(media, destFile))
            }
        }

        // Supprimer les doublons
        val set = HashSet<Any?>()
        val newList = ArrayList<Pair<Media, File?>>()
        for (media in allFilesNotYetDownloaded) {
            if (set.add(media.first?.id)) {
                newList.add(media)
            }
        }

        return newList
    }

    /**
     * Videos and YouTube videos are counted as done without a download. A null destFile triggers
     * no completion, but the lookup never returns one.
     */
    private fun doDownloadFile(currentMedia: Media, destFile: File?) {

        // Ignore videos
        if (currentMedia.isVideo || currentMedia.isYoutubeVideo) {
            onDownloadFileCompleted(false)
            return
        }
        // Déclencher le téléchargement
        if (destFile != null) {
            doDownloadFileByUrl(currentMedia.downloadUrl(), destFile, destFile, true, currentMedia)
        }
    }

    /**
     * On error, retries once with urlCompressedFallback when the media has a different fallback
     * url; the retry passes false, so there are at most two attempts. An empty url fails at once
     * without a network call.
     */
    private fun doDownloadFileByUrl(mediaUrl: String?, file: File, destFile: File, tryUrlFallbackOnFailure: Boolean, media: Media) {
        if (TextUtils.isEmpty(mediaUrl)) {
            onDownloadFileFailed(Error("Download error", "empty url"), destFile, false)
        } else {
            networkManager.downloadFile(mediaUrl, file, object : NetworkCallback<Void?> {
                override fun onSuccess(response: Void?) {
                    onDownloadFileCompleted(false)
                }

                override fun onError(error: Error) {
                    if (tryUrlFallbackOnFailure && media.hasDifferentFallbackUrl()) {
                        doDownloadFileByUrl(media.urlCompressedFallback, file, destFile, false, media)
                    } else {
                        onDownloadFileFailed(error, destFile, false)
                    }
                }
            })
        }
    }

    /**
     * Thumbnails have no fallback url: an error goes straight to onDownloadFileFailed.
     */
    private fun doDownloadThumbnailFile(currentMedia: Media, destFile: File?) {

        if (destFile != null) {
            if (TextUtils.isEmpty(currentMedia.thumbnailUrl)) {
                onDownloadFileFailed(Error("Download error", "empty appThumbnailUrl"), destFile, false)
            } else {
                networkManager.downloadFile(currentMedia.thumbnailUrl, destFile, object : NetworkCallback<Void?> {
                    override fun onSuccess(response: Void?) {
                        onDownloadFileCompleted(true)
                    }

                    override fun onError(error: Error) {
                        onDownloadFileFailed(error, destFile, true)
                    }
                })
            }
        }
    }

    /**
     * Whichever kind finishes last triggers completion; once the job is cancelled, counters are
     * frozen and nothing is dispatched.
     */
    private fun onDownloadFileCompleted(forThumbnail: Boolean) {
        if (job?.isCancelled == true) return
        if (forThumbnail) {
            thumbnailsDownloadRemainingCount--
        } else {
            fileDownloadRemainingCount--
        }
        if (fileDownloadRemainingCount < 1 && thumbnailsDownloadRemainingCount < 1) {
            log("", " Dispatch step completed")
            dispatchStepCompleted()
        }
    }

    /**
     * A failure still counts as a completion so the step cannot hang on one bad file.
     */
    private fun onDownloadFileFailed(error: Error?, destFile: File, forThumbnail: Boolean) {
        // Log
        log(LOG_TAG, "onDownloadFileFailed " + destFile.name)
        if (error != null) {
            log(LOG_TAG, "onDownloadFileFailed " + error.error!!)
        }
        // Supprimer le fichier si besoin
        try {
            if (destFile.exists()) {
                destFile.delete()
            }
        } catch (e: Exception) {
        }
        // Terminé
        onDownloadFileCompleted(forThumbnail)
    }

    /**
     * Completes the step at once, regardless of downloads in flight; the cancelled job makes their
     * later callbacks return early.
     */
    fun forceStopStep() {
        try {
            Timber.e("Force stops Medias Step")
            fileDownloadRemainingCount = 0
            filteredMediasList?.clear()
            thumbnailsDownloadRemainingCount = 0
            filteredMediaThumbnailsList?.clear()
            job?.cancel()
            dispatchStepCompleted()
        } catch (e: Exception) {
            Timber.e("Could not stop medias step in background mode")
        }
    }

    /**
     * Logs under the runtime class name, so subclasses show up under their own tag.
     */
    override fun log(tag: String, message: String) {
        Log.v(this.javaClass.simpleName, "$tag: $message")
    }

    companion object {
        private const val LOG_TAG = "BaseMediaSynchronizationStep"
        /**
         * Mode values passed to the constructor and matched in init and isBackgroundSync.
         */
        const val MODE_FOREGROUND_MAIN_SYNCHRONIZATION = 0
        const val MODE_BACKGROUND_FILES_SYNCHRONIZATION = 1
        const val MODE_BACKGROUND_MAIN_SYNCHRONIZATION = 2
        const val MODE_BACKGROUND_OTHER_LIBRARY_BOOKS_SYNCHRONIZATION = 3
        const val MODE_LIBRARY_BOOK_FIRST_DOWNLOAD = 4
        const val MODE_LIBRARY_BOOK_ADAPTIVE_DOWNLOAD = 5
    }

    /**
     * Always true for media steps unless overridden.
     */
    override fun isBlockingStep(): Boolean {
        return true
    }

    /**
     * Only modes 1 and 2 count; mode 3 does not.
     */
    fun isBackgroundSync(): Boolean {
        return MODE_BACKGROUND_FILES_SYNCHRONIZATION == mode || MODE_BACKGROUND_MAIN_SYNCHRONIZATION == mode
    }

}
