/*
 * Fetches progression results for one content type off the main thread and tells the view what to
 * show. loadData shows the progress bar and hides the list, then within uiScope fetches a map for
 * the main library book on dispatcherBackground. COURSE_AND_QUIZ and RESULTS use the
 * course-and-quiz query, and every other type uses the training query with that type. Back on the
 * UI scope it hides the progress bar and hands the map to onResultsLoaded, which chooses between
 * the result list and the empty view. If uiScope is null nothing is launched and the progress bar
 * stays visible.
 */
package com.jaldevan.balthazar.android.ui.main.results.mixed

import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SimpleResultsPresenter(val libraryBookManager: LibraryService,
                             val exerciseProgressionsService: ExerciseProgressionsService)
    : BaseCoroutinePresenter<SimpleResultsMvp.IView>(), SimpleResultsMvp.IPresenter {

    private var contentType: ContentType? = null

    // ---- Categories list ----

    override fun loadData(contentType: ContentType) {
        view?.displayProgressBar()
        view?.hideContentList()

        uiScope?.launch {
            val results: Map<String, CategoryMemberProgression> = withContext(dispatcherBackground) {
                if (contentType == ContentType.COURSE_AND_QUIZ || contentType == ContentType.RESULTS) {
                    exerciseProgressionsService.getCourseAndQuizResultsByDiscipline(libraryBookManager.getMainContentLibraryBookId(), null, true)
                } else {
                    exerciseProgressionsService.getTrainingQuizResultsByDiscipline(libraryBookManager.getMainContentLibraryBookId(), contentType, null, true)
                }
            }

            view?.hideProgressBar()
            onResultsLoaded(results, contentType)
        }
    }

    private fun onResultsLoaded(result: Map<String, CategoryMemberProgression>,
                                contentType: ContentType) {
        val resultList = ArrayList(result.values)

        // Test : aucun des démarrages de séries n’a été initié.
        val countProgressionWithExerciseRun= resultList.count { it.exercisesCompletedPercent > 0 }
        if (countProgressionWithExerciseRun < 1) {
            resultList.clear()
        }

        this.contentType = contentType

        // Only one of the two outcomes reaches the view, either the results followed by the
        // visible list, or the empty view for this content type.
        if (resultList.isNotEmpty()) {
            view?.displayResults(resultList, contentType)
            view?.displayContentList()
        } else {
            view?.displayEmptyView(contentType)
        }
    }
}
