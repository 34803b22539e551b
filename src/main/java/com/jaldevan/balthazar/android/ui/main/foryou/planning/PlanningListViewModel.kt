/*
 * Loads the member's planned assessments for the main content library book and turns each into a
 * display state with discipline, chapter titles and an exercise completion ratio. The result is
 * exposed as a Compose-observed data state. loadData sets that state to Loading, fetches and
 * filters on viewModelScope, builds the UI states inside inBackground, then publishes them as
 * Completed. Click handlers post navigation destinations. The add-evaluation gate compares the
 * current count with a configured limit unless the user is subscribed.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.createAddAssessmentClickedEvent
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.planning.model.PlanningAssessment
import com.jaldevan.balthazar.android.memberData.planning.service.IPlanningService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.launch
import java.util.Date

class PlanningListViewModel(
    private val planningService: IPlanningService,
    private val lbContentService: ILibraryBookContentDatasource,
    private val exerciseProgressionsService: ExerciseProgressionsService,
    private val userSessionManager: UserSessionManager,
    private val nomadPlusService: INomadPlusManager,
    private val libraryService: LibraryService,
    private val appEventsService: AppEventsService,
    private val appConfigurationService: IAppConfigurationService,
) : BaseViewModel() {

    /**
     * Backing Compose state. It starts as Loading so the screen waits for loadData. A failed fetch
     * also ends as a Completed empty list, never as an error state.
     */
    private val mutableDataState = mutableStateOf<DataState<List<PlanningEvalUIState>>>(DataState.Loading)

    /**
     * Read once at construction. Later subscription changes affect iAddEvaluationBlocked only if
     * this var is reassigned.
     */
    var isUserSubscribed = nomadPlusService.isUserSubscribed()

    val dataState: DataState<List<PlanningEvalUIState>>
        get() = mutableDataState.value

    init {
        // Starts a sync at creation with no listener, so loadData neither waits for nor is
        // notified by it.
        planningService.sendSyncPlanningAssessments(
            getPlanningAssessmentsAfterPost = false,
            listener = null
        )
    }

    fun loadData() {
        mutableDataState.value = DataState.Loading
        viewModelScope.launch {
            val mainContentLibraryBookId = libraryService.getMainContentLibraryBookId()
            val planningAssessmentListResult = planningService.fetchPlanningEvaluations(fromSynchronization = false)
            // Any result other than Success publishes an empty list, so the screen cannot tell a
            // failure from having no assessments.
            when (planningAssessmentListResult) {
                is NetworkResult.Success -> {
                    val planningAssessmentList = planningAssessmentListResult.value
                    // Filter list to display only main content items
                    val filteredList = planningAssessmentList.orEmpty().filterNotNull().filter { it.libraryBookId == mainContentLibraryBookId }
                    onDataLoaded(filteredList, mainContentLibraryBookId)
                }
                else -> {
                    mutableDataState.value = DataState.Completed(listOf())
                }
            }
        }
    }

    private suspend fun onDataLoaded(planningAssessmentList: List<PlanningAssessment>, libraryBookId: String?) {
        val list = inBackground {
            val uiStateList = mutableListOf<PlanningEvalUIState>()
            // Sorts by date, then stable-sorts future assessments ahead of the rest. Each group
            // keeps its date order. For example, past P1<P2 and future F1<F2 become F1, F2, P1,
            // P2. Null dates count as not future and come first among the past ones.
            for (planningAsssessment in planningAssessmentList.sortedBy { it.assessmentDate }.sortedByDescending { it.assessmentDate?.after(Date()) == true }) {
                val category = lbContentService.getCategoryWithIcon(planningAsssessment.disciplineId)
                val typeCategory =
                    lbContentService.getFirstCategoryOfContentTypeForLibraryBook(ContentType.COURSE_AND_QUIZ, planningAsssessment.libraryBookId)
                // Chapter ids that resolve to no category are silently dropped.
                val chapters = planningAsssessment.chaptersIds.mapNotNull { lbContentService.getCategoryById(categoryId = it) }

                // Let's calculate the progression of the evaluation :
                val disciplineProgression =
                    exerciseProgressionsService.getCompleteChaptersProgressionsForDiscipline(category?.category, chapters, null)
                val totalExercises = disciplineProgression.values.sumOf { chapterProg ->
                    chapterProg.childrenExercicesProgressions.size
                }
                val finishedExercises = disciplineProgression.values.sumOf { chapterProg ->
                    chapterProg.childrenExercicesProgressions.count { it.isFinished() }
                }
                // For example, two chapters with 4 and 6 exercises and 5 finished give 5/10 = 0.5.
                // With no exercises the ratio is 0 rather than a division by zero.
                val progressionRatio = if (totalExercises > 0) finishedExercises.toFloat() / totalExercises else 0f

                // Only add to the list if the evaluation has chapter
                if (chapters.isNotEmpty()) {
                    uiStateList.add(
                        PlanningEvalUIState(
                            assessmentId = planningAsssessment.uuid,
                            discipline = category,
                            chapters = chapters.map { it.title.orEmpty() },
                            assessmentDate = planningAsssessment.assessmentDate,
                            currentProgressionQuizz = progressionRatio,
                            displayType = typeCategory?.displayType ?: CategoryDisplayType.DEFAULT,
                        )
                    )
                }
            }
            return@inBackground uiStateList
        }
        // Publishes the list built by inBackground from a coroutine on viewModelScope, replacing
        // the Loading state set by loadData.
        viewModelScope.launch {
            mutableDataState.value = DataState.Completed(list)
        }
    }

    fun onAddEvaluationButtonClicked() {
        // The tracked event carries the main content library book id, which may differ from the
        // book of any listed assessment.
        val appEvent = appEventsService.createAddAssessmentClickedEvent(libraryService.getMainContentLibraryBookId())
        appEventsService.trackAppEvent(appEvent)
        postNavigationDestination(NavigableDestination.PlanningAddEvaluation)
    }

    fun iAddEvaluationBlocked(currentAssessmentsSize: Int): Boolean {
        // Falls back to a limit of 1 when the configuration or its value is missing.
        val maxUnsubscribedAssessments = appConfigurationService.getAppConfiguration()?.maxUnsubscribedAssessments ?: 1
        // Blocked only when the count has reached the limit and the user is unsubscribed. For
        // example, with limit 3, size 3 is blocked and size 2 is allowed.
        return !(currentAssessmentsSize < maxUnsubscribedAssessments || isUserSubscribed)
    }

    fun onDetailEvaluationButtonClicked(assessmentId: String?) {
        // The id is passed through as given, including null.
        postNavigationDestination(NavigableDestination.PlanningDetailEvaluation(assessmentId))
    }

    fun onNomadPlusCardClicked() {
        // Always opens the paywall with the default global placement.
        postNavigationDestination(NavigableDestination.NomadPlusPaywallForPlacement(PurchasePlacement.DEFAULT_GLOBAL))
    }
}
