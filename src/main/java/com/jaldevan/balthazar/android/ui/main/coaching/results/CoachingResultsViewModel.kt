/*
 * Builds the state for a coaching results screen: for a library book it gathers finished quiz
 * progressions under the top category of each of three content types, then picks a best and a
 * worst finished sub-category for each of those categories. loadResults sets Loading, can resync
 * progressions first, and then runs doLoadResults, which gathers the progressions inside
 * inBackground and posts Completed to the LiveData that getDataState returns. loadFakeResults
 * fills the same state with zero-count placeholder progressions for up to eight sub-categories of
 * the first course-and-quiz category. Card and button clicks become navigation destinations, and
 * category lookups are forwarded to a navigation delegate.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.results

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.appEvents.createSimplePageViewedEvent
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import kotlinx.coroutines.launch

class CoachingResultsViewModel(
    private val exerciseProgressionsService: ExerciseProgressionsService,
    val contentDatasource: ILibraryBookContentDatasource,
    val libraryBookManager: LibraryService,
    appEventService: AppEventsService,
    private val progressionsV2Service: ProgressionsV2Service
) : BaseViewModel(),
    ViewModelWithCategoryNavigation {

    /**
     * Holds Loading while a load runs and then Completed with the results map and its top/flop
     * pairs; both load paths write it.
     */
    private var _dataState =
        MutableLiveData<DataState<CoachingResultsData>>()

    init {
        // Tracked once, when the ViewModel is constructed, not on every call to loadResults.
        appEventService.trackAppEvent(appEventService.createSimplePageViewedEvent("result", null))
    }

    /**
     * Loading is set synchronously, before any resync or lookup. On resync, both callbacks given
     * to sendAndGetProgressions run the same load, so the screen is filled from the stored
     * progressions whichever callback fires.
     */
    fun loadResults(forMemberId: String?, forLibraryBookId: String?, reSyncProgressionsV2: Boolean = false) {
        _dataState.value = DataState.Loading
        if (reSyncProgressionsV2) {
            progressionsV2Service.sendAndGetProgressions(viewModelScope, {
                doLoadResults(forLibraryBookId, forMemberId)
            }, {
                doLoadResults(forLibraryBookId, forMemberId)
            })
        } else {
            doLoadResults(forLibraryBookId, forMemberId)
        }
    }

    /**
     * Takes the book id first and the member id second, the reverse of loadResults.
     */
    private fun doLoadResults(forLibraryBookId: String?, forMemberId: String?) {
        viewModelScope.launch {
            currentMemberId = forMemberId
            val quizzesByDisciplineResults = inBackground {
                // A null book id falls back to the book currently displayed, and the resolved id
                // is kept in currentLibraryBookdId.
                currentLibraryBookdId =
                    forLibraryBookId ?: libraryBookManager.getCurrentLibraryBookDisplayed()
                getAllFinishedQuizResults(currentLibraryBookdId, forMemberId)
            }
            // Top/flop pairs are computed after inBackground returns, in the launching coroutine,
            // and may call contentDatasource.getParentCategory for sub-chapters.
            _dataState.value = DataState.Completed(
                CoachingResultsData(
                    quizzesByDisciplineResults,
                    getTopAndFlopByContentType(quizzesByDisciplineResults)
                )
            )
        }
    }

    /**
     * Fetches all results once, grouped by content type, then keys each type's finished results by
     * that type's first category in the book. A type is skipped when the book has no such category
     * or nothing is left after filtering, so the map has at most three entries, in
     * COURSE_AND_QUIZ, TESTING, EXAM insertion order.
     */
    internal fun getAllFinishedQuizResults(libraryBookId: String?, forMemberId: String?): Map<Category, Map<String, CategoryMemberProgression>> {
        val resultsByCategories = mutableMapOf<Category, Map<String, CategoryMemberProgression>>()
        val contentTypes = listOf(ContentType.COURSE_AND_QUIZ, ContentType.TESTING, ContentType.EXAM)
        val resultsGroupedByDisciplineByContentType =
            exerciseProgressionsService.getGlobalQuizResultsByDisciplineGroupedByTopContentType(libraryBookId, false, forMemberId)
        contentTypes.forEach { contentType ->
            val topContentTypeCategory = contentDatasource.getFirstCategoryOfContentTypeForLibraryBook(contentType, libraryBookId)
            if (topContentTypeCategory != null) {
                // A content type absent from the grouped results is treated as having no
                // disciplines.
                val disciplineResultsForContentType = resultsGroupedByDisciplineByContentType[contentType] ?: mapOf()
                val onlyStartedAndFinishResults = exerciseProgressionsService.filterFinishedExercisesResultsByDiscipline(disciplineResultsForContentType)
                if (onlyStartedAndFinishResults.isNotEmpty()) {
                    resultsByCategories[topContentTypeCategory] = onlyStartedAndFinishResults
                }
            }
        }
        return resultsByCategories
    }

    /**
     * For each category, flattens the child progressions of every discipline and keeps the
     * finished ones. Top is the highest score and flop the lowest among those with a different
     * category id. Example: finished scores A=80, B=40, C=60 give top A and flop B; with only A
     * finished there is no flop and the pair is (null, null).
     */
    private fun getTopAndFlopByContentType(quizzesByDisciplineResults: Map<Category, Map<String, CategoryMemberProgression>>): Map<Category, Pair<TopFlopResult?, TopFlopResult?>> {
        val topAndFlopByContentType = mutableMapOf<Category, Pair<TopFlopResult?, TopFlopResult?>>()
        for ((category, progressionsByDiscipline) in quizzesByDisciplineResults) {
            val disciplineProgressions = progressionsByDiscipline.values.toList()
            val subCategoriesProgressions = disciplineProgressions.flatMap { it.childrenCategoriesProgressions }.toList()
            val finishedSubCategoriesProgressions = subCategoriesProgressions
                .filter { categoryProgression -> categoryProgression.isCategoryFinished }
            val topSubCategoryProgression = finishedSubCategoriesProgressions
                .maxByOrNull { it.score }
            val notTopFinishedSubCategoriesProgressions = finishedSubCategoriesProgressions
                .filter { it.category?.id != topSubCategoryProgression?.category?.id }
            val topFlopSubCategoryProgressions = notTopFinishedSubCategoriesProgressions
                .minByOrNull { categoryProgression -> categoryProgression.score }

            // Both sides become null together when there are no finished sub-categories, no second
            // distinct one, or the top has no category id; the UI never gets a top without a flop.
            if (topSubCategoryProgression == null || topFlopSubCategoryProgressions == null || topSubCategoryProgression.category?.id == null || topSubCategoryProgression.category?.id == topFlopSubCategoryProgressions.category?.id) {
                topAndFlopByContentType[category] = Pair(null, null)
            } else {
                topAndFlopByContentType[category] = Pair(
                    toTopFlopResult(topSubCategoryProgression),
                    toTopFlopResult(topFlopSubCategoryProgressions)
                )
            }
        }
        return topAndFlopByContentType
    }

    /**
     * Sub-chapters are titled by their parent category's title, falling back to their own title
     * and then "". A sub-chapter with no parent keeps a null title. Any other category uses its
     * own title or "". The score carried is scoreOver100.
     */
    private fun toTopFlopResult(categoryProgression: CategoryMemberProgression?): TopFlopResult? {
        if (categoryProgression == null) {
            return null
        } else {
            var categoryTitle: String? = null
            if (categoryProgression.category?.contentType == ContentType.SUB_CHAPTER) {
                val parentCategoryOfSubchapter = contentDatasource.getParentCategory(categoryProgression.category as Content)
                if (parentCategoryOfSubchapter != null) {
                    categoryTitle = parentCategoryOfSubchapter.title ?: categoryProgression.category?.title ?: ""
                }
            } else {
                categoryTitle = categoryProgression.category?.title ?: ""
            }
            return TopFlopResult(
                categoryTitle,
                categoryProgression.category,
                categoryProgression.parentCategory,
                categoryProgression.scoreOver100
            )
        }
    }

    /**
     * Does nothing when the result or its category is null. The destination arrives through a
     * callback, and a null destination posts no navigation.
     */
    fun onCardTopFlopClicked(topFlopResult: TopFlopResult?) {
        topFlopResult?.category?.let { category ->
            getNavigableDestinationForCategory(category) { navigableDestination ->
                if (navigableDestination != null) {
                    postNavigationDestination(navigableDestination)
                }
            }
        }
    }

    fun onNoResultsButtonClicked() {
        // The empty-state button always opens the course-and-quiz destination.
        postNavigationDestination(NavigableDestination.CourseAndQuiz())
    }

    fun loadFakeResults(forLibraryBookId: String?) {
        viewModelScope.launch {
            // Unlike loadResults, Loading is set inside the launched coroutine rather than before
            // it.
            _dataState.value = DataState.Loading
            val fakeResults = inBackground {
                val fakeResultsByCategories = mutableMapOf<Category, Map<String, CategoryMemberProgression>>()
                currentLibraryBookdId = forLibraryBookId

                val parentChapterCategory = contentDatasource.getFirstCategoryOfContentTypeForLibraryBook(ContentType.COURSE_AND_QUIZ, forLibraryBookId)
                // A book with no course-and-quiz category yields an empty map, which is still
                // posted as Completed.
                if (parentChapterCategory == null) {
                    return@inBackground fakeResultsByCategories
                } else {
                    // Excludes only sub-categories that both have a non-empty deeplink and return
                    // true from includeDisciplineInResults, then keeps the first eight in
                    // datasource order.
                    val subCategories = contentDatasource.getCategorySubcategories(parentChapterCategory)
                        .filterNot { !it.deeplink.isNullOrEmpty() && it.includeDisciplineInResults() }
                        .take(8)

                    val fakeResultsForChapter = mutableMapOf<String, CategoryMemberProgression>()

                    // Every placeholder progression has no answered items and no exercise
                    // children. Entries are keyed by title, with "" for null, so sub-categories
                    // sharing a title overwrite each other.
                    subCategories.forEachIndexed { _, category ->
                        fakeResultsForChapter[category.title ?: ""] =
                            CategoryMemberProgression(
                                category = category,
                                exercisesItemsCorrectCount = 0,
                                exercisesItemsIncorrectCount = 0,
                                exercisesItemsTotalCount = 0
                            )
                    }

                    // The placeholder map has a single entry, keyed by the chapter category.
                    fakeResultsByCategories[parentChapterCategory] = fakeResultsForChapter
                    return@inBackground fakeResultsByCategories
                }
            }
            _dataState.value = DataState.Completed(
                CoachingResultsData(
                    fakeResults,
                    getTopAndFlopByContentType(fakeResults)
                )
            )
        }
    }

    /**
     * Returns the mutable LiveData itself, so callers can also set its value.
     */
    fun getDataState(): MutableLiveData<DataState<CoachingResultsData>> {
        return _dataState
    }

    /**
     * Written inside inBackground by both doLoadResults and loadFakeResults; the last load to run
     * sets it.
     */
    var currentLibraryBookdId: String? = null
    private var currentMemberId: String? = null

    /*
        Navigation
     */
    private val navigationDelegate = ViewModelWithCategoryNavigationDelegate()

    /**
     * Each navigation lookup is forwarded unchanged to the delegate, which reports its result
     * through onDestinationFound.
     */
    override fun getNavigableDestinationForCategory(
        category: Category?,
        onDestinationFound: (NavigableDestination?) -> Unit) {
        navigationDelegate.getNavigableDestinationForCategory(category, onDestinationFound)
    }

    override fun getNavigableDestinationForChapter(
        chapterCategory: Category?,
        onDestinationFound: (NavigableDestination?) -> Unit) {
        navigationDelegate.getNavigableDestinationForChapter(chapterCategory, onDestinationFound)
    }

    override fun getNavigableDestinationForSinglePost(
        parentCategory: Category,
        post: Post,
        onDestinationFound: (NavigableDestination?) -> Unit) {
        navigationDelegate.getNavigableDestinationForSinglePost(parentCategory, post, onDestinationFound)
    }
}
