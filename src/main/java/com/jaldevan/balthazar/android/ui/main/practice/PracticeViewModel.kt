/*
 * Loads a practice category's child posts, keeps only those carrying practice PDFs, and publishes
 * them with the category's PDF lock status as one UI state. loadData stores the category before
 * loading, so isCoachingTrackable reflects the latest request even while that load runs. Fetching
 * and filtering happen inside inBackground, and the LiveData is then assigned from the
 * viewModelScope coroutine.
 */
package com.jaldevan.balthazar.android.ui.main.practice

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ContentScreenViewModel

import kotlinx.coroutines.launch

class PracticeViewModel(private val lbContentDatasource: ILibraryBookContentDatasource, private val contentLockedManager: ContentLockedManager) : BaseViewModel(), ContentScreenViewModel {

    private val _postsDataState = MutableLiveData<PracticePostUIState>()
    private var practiceCategory: Category? = null

    val postsDataState: MutableLiveData<PracticePostUIState>
        get() = _postsDataState

    fun loadData(practiceCategory: Category?) {
        this.practiceCategory = practiceCategory
        // A null category is still stored but starts no load, so observers keep whatever state
        // they last received.
        practiceCategory?.let { parentCategory ->
            viewModelScope.launch {
                // Kept posts are typed as subject, correction or toolkit PDF and have at least one
                // media entry; a toolkit PDF post with an empty mediaList is dropped.
                val postsWithPDFs = inBackground {
                    (lbContentDatasource.getCategoryPostChildren(parentCategory)).filter { post ->
                        (post.contentType == ContentType.PRACTICE_SUBJECT_PDF || post.contentType == ContentType.PRACTICE_CORRECTION_PDF || post.contentType == ContentType.PRACTICE_TOOLKIT_PDF)
                            && post.mediaList.isNotEmpty()
                    }
                }
                _postsDataState.value = PracticePostUIState(
                    parentCategory,
                    postsWithPDFs,
                    contentLockedManager.getPracticePDFLockStatus(parentCategory)
                )
            }
        }
    }

    fun onPostSelected(practiceCategory: Category?, post: Post, postLockStatus: ContentLockStatus) {
    }

    /**
     * Uses the category from the latest loadData call, or null if loadData was never called.
     */
    fun isCoachingTrackable(): Boolean {
        return !isInChildrenContentLibraryBook(practiceCategory)
    }
}
