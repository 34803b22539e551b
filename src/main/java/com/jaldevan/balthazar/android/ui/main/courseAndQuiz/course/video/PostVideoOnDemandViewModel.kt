/*
 * Works out what a video post screen shows and publishes it through dataState: a lock screen, a
 * video file ready to play, or NoVideoFound. loadData runs first and checks the lock status.
 * Locked posts are answered at once with the vendor id and thumbnail. Any other status hands off
 * to onPostLoaded in viewModelScope, which looks up a stored video record and either uses its file
 * on disk or fetches it through the datasource callbacks. Every successful path ends in
 * onGetMediaAndFileCompleted.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.video

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.MediaType
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import kotlinx.coroutines.launch

class PostVideoOnDemandViewModel(private val contentDatasource: ILibraryBookContentDatasource,
                                 private val contentLockedManager: ContentLockedManager,
                                 private val libraryService: LibraryService) : BaseViewModel() {

    private var _dataState: MutableLiveData<DataState<CourseVideoDataState>> = MutableLiveData()
    val dataState = _dataState

    /**
     * When either argument is null nothing is posted, not even Loading, so dataState keeps
     * whatever value it had.
     */
    fun loadData(parentCategory: Category?, post : Post?) {
        if (parentCategory != null && post != null) {
            _dataState.value = DataState.Loading
            val contentLockStatus = contentLockedManager.getPostVideoOnDemandLockStatus(parentCategory, post)
            if (ContentLockStatus.LOCKED == contentLockStatus) {
                val productVendorId = libraryService.getProductVendorIdForCategory(parentCategory)
                // The thumbnail comes from the first media entry; an empty or null mediaList
                // passes a null id.
                val videoMediaThumbnail = contentDatasource.getMediaThumbnailWithFile(post.mediaList?.firstOrNull()?.id)
                _dataState.value = DataState.Completed(
                        CourseVideoDataState.VideoLocked(
                                postVideo = post,
                                productVendorId = productVendorId,
                                thumbnailMediaWithFile = videoMediaThumbnail)
                )

            } else {
                // Every status other than LOCKED ends up here; the lookup suspends, so it runs in
                // viewModelScope and stops when the ViewModel is cleared.
                viewModelScope.launch {
                    onPostLoaded(post)
                }
            }
        }
    }

    private suspend fun onPostLoaded(postVideo : Post) {
        if (postVideo.mediaList().isEmpty()) {
            _dataState.value = DataState.Completed(CourseVideoDataState.NoVideoFound)
            return
        }
        // Keeps the first stored media file whose media type is VIDEO; the result is null when
        // none matches or an entry's media is null.
        val videoMediaInDatabase = inBackground {
            contentDatasource.getMediaFiles(postVideo).firstOrNull { MediaType.VIDEO == it.media?.typeName }
        }
        // Three cases follow: a stored record whose file exists is used directly, a stored record
        // without its file is fetched, and no stored record falls back to fetching by id.
        if (videoMediaInDatabase != null && videoMediaInDatabase.isFileExists()) {
            onGetMediaAndFileCompleted(videoMediaInDatabase)
        } else if (videoMediaInDatabase != null) {
            contentDatasource.fetchMediaFile(videoMediaInDatabase) {
                // A null callback result means the fetch produced no file, which is reported as
                // NoVideoFound.
                if (it != null) {
                    onGetMediaAndFileCompleted(it)
                } else {
                    _dataState.value = DataState.Completed(CourseVideoDataState.NoVideoFound)
                }
            }
        } else {
            // This fallback takes the first media entry whatever its type, and it also passes
            // fromLibraryBookId.
            if (postVideo.mediaList().firstOrNull()?.id != null) {
                contentDatasource.fetchMediaFile(postVideo.mediaList().firstOrNull()?.id, postVideo.fromLibraryBookId) {
                    if (it != null) {
                        onGetMediaAndFileCompleted(it)
                    } else {
                        _dataState.value = DataState.Completed(CourseVideoDataState.NoVideoFound)
                    }
                }
            } else {
                _dataState.value = DataState.Completed(CourseVideoDataState.NoVideoFound)
            }
        }
    }

    private fun onGetMediaAndFileCompleted(videoMedia : MediaWithFile?) {
        videoMedia?.let { media ->
            // Portrait video when it is taller than wide
            val reversedVideo =
                    ((media.media?.height ?: 1) > (media.media?.width ?: 0))
            _dataState.value = DataState.Completed(CourseVideoDataState.VideoFileReady(videoMedia, reversedVideo))
        }
    }
}
