/*
 * Loads the PDF attached to a post, or to sponsor info content, and publishes display and download
 * states through LiveData, tracking analytics and app events along the way. A load call stores the
 * categories and post, resolves the media record, then either uses the stored file or fetches it;
 * onGetMediaAndFileCompleted keeps it in mediaPDF, and the share and download actions later read
 * that field. Post view start and exit events are paired through lastAppEventSent and a session id
 * created on the first enter, so enter must come before exit or download.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject

import android.text.TextUtils
import android.webkit.MimeTypeMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.LastAppEventSessionType
import com.jaldevan.balthazar.android.appEvents.service.createPDFDownloadAppEvent
import com.jaldevan.balthazar.android.appEvents.service.createPostViewExitAppEvent
import com.jaldevan.balthazar.android.appEvents.service.createPostViewStartAppEvent
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.appEvents.createShareAppEvent
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.utils.file.FileUtils
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.AdaptiveSessionNavigationHelper
import java.io.File
import java.util.UUID
import kotlinx.coroutines.launch

class PDFViewerViewModel(
    private val contentDatasource: ILibraryBookContentDatasource,
    private val analyticsManager: IAnalyticsManager,
    private val appEventManager: AppEventsService,
    private val contentLockedManager: ContentLockedManager,
    private val fileContetStorage: FileContentStorage
): BaseViewModel() {

    /**
     * Takes NoPDFFound, PDFForDisplayLoaded or PDFForDownloadReady; the public getter returns this
     * same mutable instance.
     */
    private val _dataState = MutableLiveData<ViewPDFDataState>()

    val dataState: MutableLiveData<ViewPDFDataState>
        get() {
            return _dataState
        }

    /**
     * subjectPost stays null on the sponsor info path, so no post view, share or download app
     * events are sent there.
     */
    private var subjectPost: Post? = null
    private var annalOrEssentialCategory: Category? = null
    private var disciplineCategory: Category? = null
    private var mediaPDF: MediaWithFile? = null
    private var pdfTitle: String? = null
    /**
     * Starts null, so the first enter always sends a start event, while an exit before any enter
     * sends nothing.
     */
    private var lastAppEventSent: LastAppEventSessionType? = null
    /**
     * Created once on the first enter and then kept for the life of this ViewModel; the download
     * and exit events dereference it with !!.
     */
    private var appEventSessionId: String? = null
    private var customerSponsorId: String? = null
    private var appEventLockContentState: String? = null

    /**
     * Category lookups run before onPostWithPDFLoaded so that the events it sends already carry
     * the discipline and sponsor; with a null parentCategory both stay null.
     */
    fun loadPDFForPost(post: Post?, parentCategory: Category?, contentLockStatus: ContentLockStatus?) {

        viewModelScope.launch {

            // A null lock status leaves the event value null.
            appEventLockContentState = contentLockStatus?.let { ContentLockStatus.toAppEventValue(it) }
            annalOrEssentialCategory = parentCategory
            parentCategory?.let {

                disciplineCategory = contentDatasource.getParentDiscipline(it)

                customerSponsorId = ContentUtils
                    .getClosestCategoryParentWithCustomerSponsorData(it, contentDatasource)
                    ?.customerSponsorId

                // Annals share analytics need a discipline, which is why this fallback matters for
                // shareSubjectFile.
                if (disciplineCategory == null && SharedSessionBundle.tempDisciplineOpened != null) {
                    // The category has no DISCIPLINE parent: fall back to the discipline kept
                    // from the library navigation so that sharing can still be reported
                    disciplineCategory = SharedSessionBundle.tempDisciplineOpened
                }

            }

            onPostWithPDFLoaded(post)

        }

    }

    /**
     * Only the title and media id are set here, and no enter event is tracked because there is no
     * post.
     */
    fun loadPDFForSponsorInfoContent(sponsorInfoId: String?, mediaPDFId: String?, sponsorinfoContentTitle: String?) {
        viewModelScope.launch {

            pdfTitle = sponsorinfoContentTitle
            // For sponsor info content the literal is passed as the library book id. It is used only
            // if the media has to be fetched by id.
            dolLoadPDFMedia(mediaPDFId, "allExceptContent")

        }
    }

    /**
     * Only the first media of the post is shown; a null post or an empty media list gives
     * NoPDFFound, and the enter event is still tracked in both cases.
     */
    private suspend fun onPostWithPDFLoaded(subject: Post?) {

        subjectPost = subject
        pdfTitle = subjectPost?.title

        val mediaList = subject?.mediaList()
        if (subject != null && mediaList?.isNotEmpty() == true) {

            dolLoadPDFMedia(
                mediaPDFId = subject.mediaList().firstOrNull()?.id,
                fromLibraryBookId = subject.fromLibraryBookId
            )

        } else {
            _dataState.value = ViewPDFDataState.NoPDFFound
        }

        trackAppEventEnter()

    }

    /**
     * Four outcomes: a record whose file exists is used directly, a record without its file is
     * fetched from that record, no record but an id is fetched by id, and no id at all gives
     * NoPDFFound. The library book id matters only in the fetch-by-id branch.
     */
    private suspend fun dolLoadPDFMedia(mediaPDFId: String?, fromLibraryBookId: String?) {

        // The lookup result is awaited before any branch is chosen.
        val mediaWithFile: MediaWithFile? = inBackground {
            contentDatasource.getMediaWithFile(mediaPDFId)
        }

        // Use the stored file when present, otherwise fetch it
        if (mediaWithFile != null && mediaWithFile.isFileExists()) {
            onGetMediaAndFileCompleted(mediaWithFile)
        } else if (mediaWithFile != null) {
            contentDatasource.fetchMediaFile(mediaWithFile = mediaWithFile) { fetchedMedia ->
                if (fetchedMedia != null) {
                    onGetMediaAndFileCompleted(fetchedMedia)
                } else {
                    _dataState.value = ViewPDFDataState.NoPDFFound
                }
            }
        } else if (mediaPDFId != null) {
            // A null result from either fetch ends in NoPDFFound, so the view always receives some
            // state.
            contentDatasource.fetchMediaFile(mediaId = mediaPDFId, updateInLibraryBookId = fromLibraryBookId) { fetchedMedia ->
                if (fetchedMedia != null) {
                    onGetMediaAndFileCompleted(fetchedMedia)
                } else {
                    _dataState.value = ViewPDFDataState.NoPDFFound
                }
            }
        } else {
            _dataState.value = ViewPDFDataState.NoPDFFound
        }

    }

    /**
     * Stores the media that share and download read later, then emits the display state with its
     * asset file name; ESSENTIAL content also logs an open each time this runs.
     */
    private fun onGetMediaAndFileCompleted(subjectMedia: MediaWithFile?) {
        mediaPDF = subjectMedia

        mediaPDF?.let {
            _dataState.value = ViewPDFDataState.PDFForDisplayLoaded(it, fileContetStorage.getAssetMediaFileName(it.media))
        }

        annalOrEssentialCategory?.let {
            if (ContentType.ESSENTIAL == it.contentType) {
                AnalyticsUtils.trackEssentialAction(analyticsManager, AnalyticsAction.NOMAD_PLUS_ESSENTIAL_PDF_OPEN, it)
            }
        }
    }

    fun onShareButtonClicked() {
        shareSubjectFile()
    }

    /**
     * The button and the permission grant both run the full download, so each call tracks its
     * analytics and app event again.
     */
    fun onDownloadButtonClicked() {
        downloadPDFFile()
    }

    fun onWriteStoragePermissionGranted() {
        downloadPDFFile()
    }

    /**
     * Analytics depend on content type: ANNALS is logged only when a discipline is known,
     * ESSENTIAL always, and others not at all. Analytics fire even if no stored file resolves,
     * whereas the share event and navigation need that file.
     */
    private fun shareSubjectFile() {

        annalOrEssentialCategory?.let {
            if (ContentType.ANNALS == it.contentType && disciplineCategory != null) {
                AnalyticsUtils.trackShareAnnalPDF(analyticsManager, disciplineCategory!!, it)
            } else if (ContentType.ESSENTIAL == it.contentType) {
                AnalyticsUtils.trackEssentialAction(analyticsManager, AnalyticsAction.NOMAD_PLUS_ESSENTIAL_PDF_SHARE, it)
            }
        }

        mediaPDF?.let { subject ->
            val mimeType = subject.media?.mimeType
            val completeFileName = getCompleteFileName(mimeType)
            val subjectFile = getStoredPDFFile()

            subjectFile?.also {

                // The share event is sent only for a post, while navigation happens for sponsor
                // info content too.
                subjectPost?.let {
                    val shareAppEvent = appEventManager.createShareAppEvent(
                            contentId = it.id(),
                            shareType = SharingType.COURSE,
                            parentCategory = annalOrEssentialCategory,
                            parentDiscipline = disciplineCategory
                        )
                    appEventManager.trackAppEvent(shareAppEvent)
                }

                postNavigationDestination(NavigableDestination.SharingFile(completeFileName, mimeType, it))
            }
        }
    }

    /**
     * ESSENTIAL content is logged as an essential download; any other type with a known discipline
     * is logged through the annal download tracker.
     */
    private fun downloadPDFFile() {
        annalOrEssentialCategory?.let {
            if (ContentType.ESSENTIAL == it.contentType) {
                AnalyticsUtils.trackEssentialAction(
                    analyticsManager,
                    AnalyticsAction.NOMAD_PLUS_ESSENTIAL_PDF_DOWNLOAD, it
                )
            } else if (disciplineCategory != null) {
                AnalyticsUtils.trackDonwloadAnnalPDF(analyticsManager, disciplineCategory!!, it)
            }
        }
        subjectPost?.let {
            // Reached only when a post is set, and then appEventSessionId must already exist from
            // an enter event.
            val appEvent = appEventManager.createPDFDownloadAppEvent(
                    postId = it.id(),
                    parentCategory = annalOrEssentialCategory,
                    sessionId = appEventSessionId!!,
                    adaptiveRecommendationViewedId = getAdaptiveRecommendationViewedIdForAppEvent()
                )
            appEventManager.trackAppEvent(appEvent)
        }

        mediaPDF?.let { subject ->
            val mimeType = subject.media?.mimeType
            val completeFileName = getCompleteFileName(mimeType)
            val subjectFile = getStoredPDFFile()

            subjectFile?.also {
                // Nothing is emitted when no stored file resolves.
                _dataState.value = ViewPDFDataState.PDFForDownloadReady(completeFileName, mimeType, it)
            }
        }
    }

    /**
     * Title and MIME type give the file name: title "Chapter 1" with "application/pdf" gives
     * FileUtils.getValidFilename("Chapter 1") plus ".pdf" when the map knows that type. A null or
     * unknown type adds no extension, and a null title passes an empty string.
     */
    private fun getCompleteFileName(mimeType: String?): String {
        val mimeTypeMap = MimeTypeMap.getSingleton()
        val extension: String? = mimeTypeMap.getExtensionFromMimeType(mimeType)

        return FileUtils.getValidFilename(pdfTitle ?: "") + (extension?.let { ".$it" } ?: "")
    }

    /**
     * A downloaded file wins, then a file converted from assets when only a URI is set; a null
     * result makes share and download silently skip their file step.
     */
    private fun getStoredPDFFile(): File? {
        mediaPDF?.also {subjectMediaWithFile ->
            if (subjectMediaWithFile.mediaFile!= null) {
                return subjectMediaWithFile.mediaFile
            } else if (subjectMediaWithFile.mediaUri != null) {
               return fileContetStorage.getConvertedMediaFileFromAssets(subjectMediaWithFile.media)
            } else {
                return null
            }
        }
        return null
    }

    fun onActivityBecameForeground() {
        trackAppEventEnter()
    }

    fun onActivityBecameBackground() {
        trackAppEventExit()
    }

    /**
     * Before the first session id exists, visibility changes are ignored, so only a load can start
     * the first session.
     */
    fun onPostVisibilityChanged(isVisibleToUser: Boolean) {
        if (TextUtils.isEmpty(appEventSessionId)) {
            return
        }
        if (isVisibleToUser) {
            trackAppEventEnter()
        } else {
            trackAppEventExit()
        }
    }

    fun onViewDestroyed() {
        trackAppEventExit()
    }

    /**
     * Repeated enters without an exit send one start event: enter, enter, exit, exit sends one
     * start and one exit. The state becomes ENTER even with no post, so a later exit is still
     * checked against it.
     */
    private fun trackAppEventEnter() {
        if (TextUtils.isEmpty(appEventSessionId)) {
            appEventSessionId = UUID.randomUUID().toString()
        }
        if (LastAppEventSessionType.ENTER != lastAppEventSent) {
            subjectPost?.let {
                val appEvent = appEventManager.createPostViewStartAppEvent(
                        post = it,
                        parentCategory = annalOrEssentialCategory,
                        parentDiscipline = disciplineCategory,
                        sessionId = appEventSessionId!!,
                        exerciseSessionId = null,
                        exerciseItemId = null,
                        adaptiveRecommendationViewedId = getAdaptiveRecommendationViewedIdForAppEvent(),
                        customerSponsorId = customerSponsorId,
                        lockContentState = appEventLockContentState
                    )
                appEventManager.trackAppEvent(appEvent)
            }

        }
        lastAppEventSent = LastAppEventSessionType.ENTER
    }

    /**
     * Every foreground and background cycle reuses the same session id, so several start and exit
     * pairs share it.
     */
    private fun trackAppEventExit() {
        if (LastAppEventSessionType.ENTER == lastAppEventSent) {
            subjectPost?.let {
                val appEvent = appEventManager.createPostViewExitAppEvent(
                        postId = it.id(),
                        parentCategory = annalOrEssentialCategory,
                        disciplineCategory = disciplineCategory,
                        sessionId = appEventSessionId!!,
                        adaptiveRecommendationViewedId = getAdaptiveRecommendationViewedIdForAppEvent(),
                        customerSponsorId = customerSponsorId,
                    )
                appEventManager.trackAppEvent(appEvent)
            }

        }
        lastAppEventSent = LastAppEventSessionType.EXIT
    }

    /**
     * Read anew each time an event is built, so each event carries the current recommendation id.
     */
    private fun getAdaptiveRecommendationViewedIdForAppEvent(): String? {
        return AdaptiveSessionNavigationHelper.getCurrentRecommendationViewedId()
    }

}
