/*
 * Builds the screen state for an exercise page that shows a statement, which is either a statement
 * item or the exercise intro, and publishes it through a LiveData. loadData saves the page id and
 * pulls the title, HTML, media id and duration out of the page info. It then hands them to
 * doLoadData, which uses local media if present or starts a fetch whose callback patches the
 * state. onPageChanged later sets isPageCurrentlyDisplayed by comparing against the saved page id,
 * so loadData must run first.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.statement

import androidx.lifecycle.MutableLiveData
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItemStatement
import com.jaldevan.balthazar.android.content.model.MediaSource
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseIntroPageInfo
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseItemPageInfo
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.IExerciseViewModelDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.PageInfo
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.ExerciseItemUIState

class ExerciseItemStatementDelegate(private val viewModel: ExerciseViewModel
) : IExerciseViewModelDelegate {

    private val _itemState = MutableLiveData<ExerciseItemUIState.StatementUIState>()
    val itemState: MutableLiveData<ExerciseItemUIState.StatementUIState>
        get() = _itemState

    /**
     * Set by loadData and read by onPageChanged; any other PageInfo type still updates it but
     * leaves the state untouched.
     */
    private var pageId: String? = null

    fun loadData(pageInfo: PageInfo) {
        pageId = pageInfo.pageId
        if (pageInfo is ExerciseItemPageInfo) {
            // The cast throws if an item page carries anything other than a statement.
            val item = pageInfo.item
                as ExerciseItemStatement
            doLoadData(pageInfo.exercise, item.title, item.contentHTML, item.mediaId, false, null)
        } else if (pageInfo is ExerciseIntroPageInfo) {
            // Intro pages pass a duration only when it is positive, so a duration of 0 becomes
            // null.
            doLoadData(
                pageInfo.exercise,
                pageInfo.exercise?.title,
                pageInfo.introHTML,
                pageInfo.introMediaId,
                true,
                pageInfo.exercise?.durationInSeconds?.takeIf { it > 0 })
        }
    }

    private fun doLoadData(
        exercise: Exercise?,
        title: String?,
        contentHTML: String?,
        mediaId: String?,
        isIntro: Boolean,
        timeInSeconds: Long?
    ) {
        var mediaWithFile: MediaWithFile? = null

        if (!mediaId.isNullOrBlank()) {
            // Media counts as available only if its file is on disk; a record without a file is
            // treated like no media.
            mediaWithFile = viewModel.lbContentService.getMediaWithFile(mediaId)?.takeIf {
                it.isFileExists()
            }
        }

        _itemState.value = ExerciseItemUIState.StatementUIState(
            title,
            contentHTML,
            mediaWithFile,
            timeInSeconds,
            isIntro
        )

        // Media not available locally: fetch it and update the state once it is downloaded
        if ((!mediaId.isNullOrBlank()) && (mediaWithFile == null || !mediaWithFile.isFileExists())) {
            // The callback copies whatever state is current when it fires, so it replaces only
            // media and keeps an isPageCurrentlyDisplayed value set in the meantime.
            viewModel.lbContentService.fetchMediaFile(
                mediaId,
                exercise?.fromLibraryBookId ?: "",
                MediaSource.EXERCISES
            ) { mediaWithFileResult ->
                _itemState.value = _itemState.value?.copy(media = mediaWithFileResult)
            }
        }
    }

    /**
     * Before loadData the state is null, so the safe call makes this a no-op.
     */
    override fun onPageChanged(currentPageIndex: Int, currentPageId: String, isSwipingBack: Boolean) {
        _itemState.value = _itemState.value?.copy(
            isPageCurrentlyDisplayed = currentPageId == pageId
        )
    }

    override fun onCleared() {}
}
