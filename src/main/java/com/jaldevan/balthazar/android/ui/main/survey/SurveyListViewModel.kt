/*
 * Builds the list of surveys offered to the user and turns a tap on one into a navigation
 * destination. loadData publishes Loading, then walks the main content library book: it takes the
 * first interdiscipline-survey category and keeps its SURVEY subcategories. For each, it reads the
 * first exercise and that exercise's progression, then publishes Completed with the built list
 * through dataState. onSurveyClicked uses the isFinished flag computed there to pick the results
 * screen or the multichoice quiz.
 */
package com.jaldevan.balthazar.android.ui.main.survey

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import kotlinx.coroutines.launch

class SurveyListViewModel(
    private val libraryBookContentService: ILibraryBookContentDatasource,
    private val libraryService: LibraryService,
    private val exerciseProgressionsService: ExerciseProgressionsService
) : BaseViewModel() {

    /**
     * Written only inside loadData, on the coroutine in viewModelScope: Loading first, then
     * Completed.
     */
    private val _dataState = MutableLiveData<DataState<List<SurveyUIData>>>()
    val dataState: MutableLiveData<DataState<List<SurveyUIData>>>
        get() = _dataState

    fun loadData() {
        viewModelScope.launch {
            _dataState.value = DataState.Loading
            // The block's last expression, finalSurveys, becomes data once inBackground returns.
            val data = inBackground {
                val finalSurveys = ArrayList<SurveyUIData>()
                val firstCategory =
                    libraryBookContentService.getFirstCategoryOfContentTypeForLibraryBook(
                        ContentType.INTERDISCIPLINE_SURVEY,
                        libraryService.getMainContentLibraryBookId()
                    )
                // With no interdiscipline survey category in the main library book, the list stays
                // empty and Completed is still published with no entries.
                firstCategory?.let {
                    val children = libraryBookContentService.getCategorySubcategories(firstCategory)
                    // Only surveys whose first exercise has items are listed
                    children.filter { it.contentType == ContentType.SURVEY }.forEach { child ->
                        val firstExerciseChild =
                            libraryBookContentService.getCategoryExercisesChildren(child, true)
                                .firstOrNull()
                        // Skipped when there is no first exercise or its items are null or empty;
                        // for example, three SURVEY children where one first exercise has no items
                        // give two entries.
                        firstExerciseChild?.items?.takeIf { it.isNotEmpty() }?.let {
                            // A null exercise id is looked up as an empty string, and a null
                            // progression counts as not finished.
                            val progression =
                                exerciseProgressionsService.getExerciseProgression(
                                    firstExerciseChild.id ?: "",
                                    null
                                )
                            finalSurveys.add(
                                SurveyUIData(
                                    category = child,
                                    quizId = firstExerciseChild.id,
                                    isFinished = progression?.isFinished() == true
                                )
                            )
                        }
                    }
                }
                finalSurveys
            }
            // Replaces Loading once the background block has returned.
            _dataState.value = DataState.Completed(data)
        }
    }

    /**
     * Finished surveys open the results screen with only the category; unfinished ones open the
     * multichoice quiz with the category and the first exercise id, which may be null.
     */
    fun onSurveyClicked(survey: SurveyUIData) {
        if (survey.isFinished) {
            postNavigationDestination(NavigableDestination.SurveyQuizFinished(survey.category))
        } else {
            postNavigationDestination(
                NavigableDestination.SurveyQuizMultichoice(
                    survey.category,
                    survey.quizId
                )
            )
        }
    }
}
