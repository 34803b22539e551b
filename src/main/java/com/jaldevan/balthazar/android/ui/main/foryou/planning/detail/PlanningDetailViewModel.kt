/*
 * Loads one planning assessment for the detail screen and turns it into UI state. It resolves the
 * assessment's discipline and chapter categories, asks the progressions service for each chapter's
 * exercise progress, and derives an overall fraction for the card and a fraction for each chapter
 * in the list. The result replaces the initial Loading state in a Compose MutableState that the
 * screen reads, and each load also records an assessment-opened event. The assessment from the
 * last successful load is kept for deletion, and chapter taps become navigation requests.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning.detail

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.createAssessmentOpenedEvent
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.memberData.planning.model.PlanningAssessment
import com.jaldevan.balthazar.android.memberData.planning.service.IPlanningService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.main.foryou.planning.PlanningEvalUIState

class PlanningDetailViewModel(
    private val planningService: IPlanningService,
    private val lbContentService: ILibraryBookContentDatasource,
    private val exerciseProgressionsService: ExerciseProgressionsService,
    private val appEventsService: AppEventsService,
) : BaseViewModel() {

    /**
     * A null or unknown id leaves this unchanged. A failed first load therefore keeps Loading,
     * while a failed reload keeps the old data.
     */
    private val _dataState: MutableState<PlanningUIDetailDataState> =
        mutableStateOf(PlanningUIDetailDataState.Loading)
    val dataState: PlanningUIDetailDataState
        get() = _dataState.value

    /**
     * Shared with the screen and its dialog as one state object; showConfirmDeleteDialog sets it
     * to true.
     */
    var showConfirmDeleteDialog: MutableState<Boolean> = mutableStateOf(false)
    private val _expandedChapterId: MutableState<String?> = mutableStateOf(null)
    /**
     * The assessment from the last successful load; removeAssessment deletes this one.
     */
    private var curAssessment: PlanningAssessment? = null

    val expandedChapterId: String?
        get() {
            return _expandedChapterId.value
        }


    fun loadAssessment(assessmentId: String?) {
        if (assessmentId == null) return

        // Stores the assessment in the field before the local val shadows it. A missing assessment
        // returns here without touching the state.
        val curAssessment = planningService.getPlanningAssessment(assessmentId)?.let { assessment ->
            this.curAssessment = assessment
            assessment
        } ?: return

        val discipline: CategoryWithIcon? =
            lbContentService.getCategoryWithIcon(curAssessment.disciplineId)
        val libraryBookCategory = lbContentService.getFirstCategoryOfContentTypeForLibraryBook(
            ContentType.COURSE_AND_QUIZ, curAssessment.libraryBookId
        )

        // Chapter ids that resolve to no category are dropped, and the rest keep their order.
        val chapters: List<Category> = (
                curAssessment.chaptersIds.map { id ->
                    return@map lbContentService.getCategoryById(id)
                }).filterNotNull()

        val progressionsMap = exerciseProgressionsService
            .getCompleteChaptersProgressionsForDiscipline(
                discipline?.category,
                chapters,
                null
            )

        // Total number of exercise progression entries across all chapters.
        val nbExercises = progressionsMap.values.sumOf { it.childrenExercicesProgressions.size }

        val nbCompletedQuizzes = progressionsMap.values.sumOf { chapterProgression ->
            chapterProgression.childrenExercicesProgressions.sumOf { exercise ->
                if (exercise.isFinished()) 1 else 0
            }
        }

        // Fraction of exercises finished; for example, 3 finished of 12 gives 0.25. Finished
        // exercises are counted among the total, so checking the finished count first also avoids
        // 0/0 when there are no exercises.
        val disciplineProgression =
            if (nbCompletedQuizzes > 0) nbCompletedQuizzes.toFloat() / nbExercises
            else 0F

        // The service's percent becomes a fraction, so 40 becomes 0.4. Entries without a category
        // are left out of the list.
        val categories = progressionsMap.entries.map {
            return@map it.value.category?.let { category ->
                CategoryWithProgression(
                    category,
                    progression = (it.value.exercisesCompletedPercent / 100f)
                )
            }
        }.filterNotNull().toList()

        // The card gets an empty chapter list, so chapters reach the screen only through
        // categories. The display type falls back to DEFAULT when the library book has no
        // course-and-quiz category.
        _dataState.value = PlanningUIDetailDataState.PlanningDataLoaded(
            categories, PlanningEvalUIState(
                curAssessment.uuid,
                discipline,
                chapters = emptyList(),
                curAssessment.assessmentDate,
                disciplineProgression,
                libraryBookCategory?.displayType ?: CategoryDisplayType.DEFAULT
            )
        )
        // Recorded on every successful load, including each resume. Null chapter ids are filtered
        // out.
        appEventsService.trackAppEvent(
            appEventsService.createAssessmentOpenedEvent(
                assessmentId = curAssessment.uuid,
                discipline?.category,
                listOf(chapters.map { it.id }).flatten().filterNotNull()
            )
        )
    }

    fun removeAssessment() {
        // Passes the assessment from the last successful load, which is null if nothing has loaded
        // yet.
        planningService.removePlanningAssessment(this.curAssessment)
    }

    fun onChapterClicked(chapterId: String?) {
        // If no category comes back for the id, the tap does nothing.
        val category = lbContentService.getCategoryById(chapterId)
        if (category != null) {
            postNavigationDestination(NavigableDestination.Chapter(category))
            return
        }
    }

    /**
     * Only sets the flag; the screen reading showConfirmDeleteDialog shows the dialog.
     */
    fun showConfirmDeleteDialog() {
        showConfirmDeleteDialog.value = true
    }
}
