/*
 * Builds the list of practice subcategories under a parent category, each with its lock status and
 * whether all its PDF files already exist, and publishes it through dataState. loadData turns each
 * practice subcategory into a PracticeUIItem, or drops it when it has no post carrying PDF media.
 * onItemClicked picks the navigation destination for an item. onDownloadPDFClicked fetches every
 * PDF of an item concurrently, then either marks the item downloaded or posts an error string.
 */
package com.jaldevan.balthazar.android.ui.main.practice.list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

class PracticeListViewModel(
    private val lbContentDatasource: ILibraryBookContentDatasource,
    private val contentLockedManager: ContentLockedManager
) : BaseViewModel() {

    /**
     * Holds Loading while a load runs, then Completed with the filtered items.
     */
    private val _dataState = MutableLiveData<DataState<List<PracticeUIItem>>>()
    val dataState: MutableLiveData<DataState<List<PracticeUIItem>>>
        get() = _dataState

    /**
     * Set to an empty string at the start of each click and to "error" when a download attempt
     * fails.
     */
    private val _errorDownloadPDFState = MutableLiveData<String>()
    val errorDownloadPDFState: MutableLiveData<String>
        get() = _errorDownloadPDFState

    fun loadData(parentCategory: Category?) {
        // A null parent category is ignored, leaving dataState unchanged.
        parentCategory?.let {
            _dataState.value = DataState.Loading

            viewModelScope.launch {
                val dataList = inBackground {
                    lbContentDatasource.getCategorySubcategories(parentCategory).filter {
                        ContentType.PRACTICE == it.contentType
                    }.mapNotNull { practiceCategory ->
                        // If the practice category contains at least one child of "category" type
                        if (practiceCategory.childList.any { ContentChildType.CATEGORY == it.type }) {
                            // Categories that group further categories skip the PDF checks
                            // entirely: they are always shown, unlocked and not marked downloaded.
                            PracticeUIItem(
                                practiceCategory = practiceCategory,
                                parentCategory = parentCategory,
                                containsPracticeCategories = true,
                                lockStatus = ContentLockStatus.UNLOCKED_ALWAYS_FREE,
                                initialPdfDownloaded = false
                            )
                        } else {
                            val childPosts = lbContentDatasource.getCategoryPostChildren(practiceCategory)
                            val pdfPosts = childPosts.filter { it.mediaList.isNotEmpty() && it.isPracticePDFPost() }
                            // With no PDF post the category is treated as LOCKED without asking
                            // contentLockedManager, and it is then dropped below anyway.
                            val lockStatus = if (pdfPosts.firstOrNull() != null) {
                                contentLockedManager.getPracticePDFLockStatus(practiceCategory)
                            } else {
                                ContentLockStatus.LOCKED
                            }
                            // A locked category is never reported as downloaded. Otherwise only
                            // each post's first media file is checked: with 3 PDF posts of which 2
                            // files exist, 2 != 3 gives false.
                            val isPdfDownloaded = if (lockStatus == ContentLockStatus.LOCKED) {
                                false
                            } else {
                                val nbPdfPostDownloaded = pdfPosts.count {
                                    lbContentDatasource.getMediaFiles(it).firstOrNull()?.isFileExists() == true
                                }
                                pdfPosts.isNotEmpty() && pdfPosts.size == nbPdfPostDownloaded
                            }
                            if (pdfPosts.isNotEmpty()) {
                                PracticeUIItem(
                                    practiceCategory = practiceCategory,
                                    parentCategory = parentCategory,
                                    containsPracticeCategories = false,
                                    lockStatus = lockStatus,
                                    initialPdfDownloaded = isPdfDownloaded
                                )
                            } else {
                                // we don't show category without any practice post with PDF media
                                null
                            }
                        }
                    }.toList()
                }
                // This assignment runs after the block passed to inBackground has returned, in
                // viewModelScope's main-thread context, where LiveData.value may be set.
                _dataState.value = DataState.Completed(dataList)
            }
        }
    }

    fun onItemClicked(practiceItem: PracticeUIItem) {
        var nextDestination: NavigableDestination =
            NavigableDestination.PracticeCategory(practiceItem.practiceCategory)
        // For a grouping item, if exactly one child category has isContainsPosts == true,
        // navigation goes straight to that child. Children [A with posts, B without] lead to A,
        // while two children with posts or a null childrenCategories keep the default.
        if (practiceItem.containsPracticeCategories) {
            // If the subcategory contains only 1 subcategory that contains posts,
            // we skip the subcategory level and directly show that subcategory
            practiceItem.practiceCategory.childrenCategories?.filter {
                it.isContainsPosts == true
            }.takeIf { it?.size == 1 }?.let { subcategories ->
                subcategories.firstOrNull()?.let { category ->
                    nextDestination = NavigableDestination.PracticeCategory(category)
                }
            }
        }
        postNavigationDestination(nextDestination)
    }

    fun onDownloadPDFClicked(practiceItem: PracticeUIItem) {
        // Clears any previous error on every click, even when the item is already downloaded and
        // nothing is fetched.
        errorDownloadPDFState.value = ""

        if (!practiceItem.pdfDownloaded) {
            viewModelScope.launch {
                // Only the first media of each PDF post is resolved. Posts whose media id gives no
                // MediaWithFile are left out, so they do not count against success.
                val mediaFilesForPracticeCategory = inBackground {
                    lbContentDatasource.getCategoryPostChildren(practiceItem.practiceCategory)
                        .filter {
                            it.isPracticePDFPost() && it.mediaList.isNotEmpty()
                        }.mapNotNull {
                            lbContentDatasource.getMediaWithFile(it.mediaList.firstOrNull()?.id)
                        }.toList()
                }
                // One async job per file runs on dispatcherBackground, and awaitAll waits for all
                // of them, returning the results in input order.
                val mediaFileSources = mediaFilesForPracticeCategory.map { mediaFile ->
                    async(dispatcherBackground) {
                        awaitCallback { callback: ContentCallback<MediaWithFile> ->
                            doFetchPDFMediaFile(mediaFile, callback)
                        }
                    }
                }.toList().awaitAll()
                // Succeeds only if every fetch returned a file, so a partial download leaves
                // the item not downloaded. An empty media list counts as an error.
                val isSuccess = mediaFileSources.isNotEmpty() && mediaFileSources.all { it != null }
                if (isSuccess) {
                    practiceItem.pdfDownloaded = true
                } else {
                    errorDownloadPDFState.value = "error"
                }
            }
        }
    }

    /**
     * Adapts fetchMediaFile's lambda result to a ContentCallback so awaitCallback can suspend on
     * it; the retrieved value is forwarded unchanged.
     */
    private fun doFetchPDFMediaFile(
        mediaWithFile: MediaWithFile,
        callback: ContentCallback<MediaWithFile>
    ) {
        lbContentDatasource.fetchMediaFile(mediaWithFile) {
            callback.onContentRetrieved(it)
        }
    }
}
