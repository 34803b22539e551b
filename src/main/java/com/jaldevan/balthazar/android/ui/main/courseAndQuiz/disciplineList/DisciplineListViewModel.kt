/*
 * Loads the disciplines of a library book for a Compose list and publishes them through LiveData
 * as Loading, then Completed. Each load finds the book's first course-and-quiz category and turns
 * its subcategories into DisciplineListItems. Filtering uses keepDiscipline, interdiscipline
 * expansion and locks or warnings based on saved oral videos and test progress. groupConsecutives
 * then splits the items into interdiscipline headers and runs of disciplines. Separately,
 * loadTopAd publishes an autopromo ad for users who are not subscribed. Clicks are tracked and
 * turned into navigation through the delegated category navigation.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.createDisciplineClickedAppEvent
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.appEvents.createAdClickedAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createAdDisplayedAppEvent
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.testsdefrancaisv2.R
import kotlinx.coroutines.launch

/**
 * Compose counterpart of DisciplineListPresenter for the course and quiz home: the disciplines of
 * the displayed library book, grouped for DisciplinesList, and the autopromo ad above them. The
 * disciplines are kept and marked with the presenter's rules.
 */
class DisciplineListViewModel(
    private val libraryBookContentDatasource: ILibraryBookContentDatasource,
    private val exerciseProgressionsService: ExerciseProgressionsService,
    private val businessService: IBusinessService?,
    private val libraryService: LibraryService,
    private val nomadPlusService: INomadPlusManager,
    private val userSessionManager: UserSessionManager,
    private val analyticsManager: IAnalyticsManager,
    private val appEventsService: AppEventsService,
    private val adsService: AdsService?,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val appConfigurationsService: IAppConfigurationService
) : BaseViewModel(), ViewModelWithCategoryNavigation by ViewModelWithCategoryNavigationDelegate() {

    companion object {
        /**
         * One factory shared by every instance.
         */
        val Factory: ViewModelProvider.Factory = CourseAndQuizViewModelsFactory()
    }

    /**
     * Set to Loading synchronously and to Completed when the coroutine finishes. No other state is
     * set in this class.
     */
    private val _disciplinesDataState = MutableLiveData<DataState<DisciplinesListData>>()
    val disciplinesDataState: LiveData<DataState<DisciplinesListData>> get() = _disciplinesDataState

    /**
     * Written only from the ad callback, so it stays unset for subscribers and when adsService is
     * null.
     */
    private val _loadAdDataState = MutableLiveData<AdData?>()
    val loadAdDataState: LiveData<AdData?> get() = _loadAdDataState

    /**
     * Disciplines of the library book currently displayed, with the top autopromo ad for users who
     * are not subscribed.
     */
    fun loadDataForCurrentLibraryBookHome() {
        // The book id may be null, and it is passed on as is.
        val libraryBookId = libraryService.getCurrentLibraryBookDisplayed()
        loadDisciplines(libraryBookId, showDisplayHomeInterdiscipline = false, withLibraryBookTitle = true)
        loadTopAd()
    }

    /**
     * Disciplines of the main content, expanding only the interdisciplines marked displayHome.
     */
    fun loadDisplayHomeDisciplines() {
        loadDisciplines(libraryService.getMainContentLibraryBookId(), showDisplayHomeInterdiscipline = true, withLibraryBookTitle = false)
    }

    private fun loadDisciplines(libraryBookId: String?, showDisplayHomeInterdiscipline: Boolean, withLibraryBookTitle: Boolean) {
        // Set before the coroutine starts, so observers see Loading before any result.
        _disciplinesDataState.value = DataState.Loading
        viewModelScope.launch {
            val topContentCategory = inBackground {
                libraryBookContentDatasource.getFirstCategoryOfContentTypeForLibraryBook(ContentType.COURSE_AND_QUIZ, libraryBookId)
            }
            // With no top category the list is empty, but Completed is still published.
            val items = inBackground {
                topContentCategory?.let {
                    toDisciplineListItems(libraryBookContentDatasource.getCategorySubcategoriesWithIcon(it), it, showDisplayHomeInterdiscipline)
                } ?: emptyList()
            }
            // Home mode always uses DEFAULT. Otherwise the top category's display type is used,
            // which is null when no top category was found.
            val displayType = if (showDisplayHomeInterdiscipline) CategoryDisplayType.DEFAULT else topContentCategory?.displayType
            // The title is looked up only when requested and the book id is non-null.
            val title = if (withLibraryBookTitle && libraryBookId != null) libraryService.getLibraryBookTitle(libraryBookId) else null
            _disciplinesDataState.value = DataState.Completed(
                DisciplinesListData(groupConsecutives(items), displayType, title)
            )
        }
    }

    private fun loadTopAd() {
        // Subscribers get no ad request at all.
        if (nomadPlusService.isUserSubscribed()) return
        val adType = AdType.AUTO_PROMO_SALON_VIRTUEL
        // The callback both publishes the ad and tracks its display event. A null adsService skips
        // everything.
        adsService?.loadAd(adType, false, { ad ->
            _loadAdDataState.value = AdData(ad, adType)
            appEventsService.trackAppEvent(appEventsService.createAdDisplayedAppEvent(ad, adType))
        })
    }

    /**
     * An interdiscipline header is a group of its own; consecutive disciplines form one group.
     */
    private fun groupConsecutives(items: List<DisciplineListItem>): List<List<IListItem>> {
        val groups = mutableListOf<MutableList<IListItem>>()
        items.forEach { item ->
            if (ContentType.INTERDISCIPLINE == item.category.category?.contentType) {
                groups.add(mutableListOf(InterdisciplineListItem(item.category)))
            } else if (groups.lastOrNull()?.firstOrNull() is DisciplineListItem) {
                groups.last().add(item)
            } else {
                groups.add(mutableListOf(item))
            }
        }
        return groups
    }

    /**
     * Same rules as DisciplineListPresenter: an interdiscipline is kept when its displayHome
     * matches showDisplayHomeInterdiscipline, as a header followed by its own disciplines;
     * disciplines without content are kept only with a deeplink below them.
     */
    private fun toDisciplineListItems(
        disciplineList: List<CategoryWithIcon>,
        parentCategory: Category,
        showDisplayHomeInterdiscipline: Boolean
    ): List<DisciplineListItem> {
        val items = ArrayList<DisciplineListItem>()
        for (item in disciplineList) {
            // Entries without a category are skipped.
            val disciplineCategory = item.category ?: continue
            // first is used as "has posts" and second as "has quiz". A null in either slot counts
            // as false.
            val availability = libraryBookContentDatasource.areCourseAndExerciseAvailable(disciplineCategory)
            if (!keepDiscipline(disciplineCategory, availability.second == true, availability.first == true)) continue
            if (ContentType.INTERDISCIPLINE == disciplineCategory.contentType) {
                // Home mode keeps only interdisciplines with displayHome true, and book mode only
                // those with false. The recursion passes the same flag, so nested interdisciplines
                // follow the same rule.
                if (showDisplayHomeInterdiscipline == disciplineCategory.displayHome) {
                    val subcategoriesItems = toDisciplineListItems(
                        libraryBookContentDatasource.getCategorySubcategoriesWithIcon(disciplineCategory),
                        disciplineCategory,
                        showDisplayHomeInterdiscipline
                    )
                    // The header goes first, directly followed by its children, and only if at
                    // least one child was kept.
                    if (subcategoriesItems.isNotEmpty()) {
                        items.add(DisciplineListItem(item, parentCategory))
                        items.addAll(subcategoriesItems)
                    }
                }
            } else {
                val disciplineListItem = DisciplineListItem(item, parentCategory)
                // The video result stays locked until an oral video has been saved. The recorder
                // shows a warning once one exists.
                if (ContentType.VIDEO_RECORDER_RESULT == disciplineCategory.contentType
                    && TextUtils.isEmpty(sharedPreferencesUtils.getLastOralVideoSaved())
                ) {
                    disciplineListItem.isLocked = true
                } else if (ContentType.VIDEO_RECORDER == disciplineCategory.contentType
                    && !TextUtils.isEmpty(sharedPreferencesUtils.getLastOralVideoSaved())
                ) {
                    disciplineListItem.warningMessageResId = R.string.nomadplus_oralTraining_videoRecorder_alert_alreadyDone_text
                } else if (ContentType.GLOBAL_RESULT == disciplineCategory.contentType
                    && !ContentUtils.isGlobalResultDimensionsTestFinished(disciplineCategory, libraryBookContentDatasource, exerciseProgressionsService)
                ) {
                    // The global result is both locked and given a warning until the dimension
                    // tests are finished.
                    disciplineListItem.isLocked = true
                    disciplineListItem.warningMessageResId = R.string.courseAndQuizDisciplineListScreen_globalResult_testsNoFinished_text
                }
                items.add(disciplineListItem)
            }
        }
        return items
    }

    private fun keepDiscipline(disciplineCategory: Category, disciplineHasQuiz: Boolean, disciplineHasPosts: Boolean): Boolean {
        // Kept without any further lookup when it has a quiz, posts, its own deeplink, or is an
        // interdiscipline.
        if (disciplineHasQuiz || disciplineHasPosts || !disciplineCategory.deeplink.isNullOrEmpty()
            || ContentType.INTERDISCIPLINE == disciplineCategory.contentType
        ) {
            return true
        }
        // Otherwise the discipline is loaded with its children and kept only if some chapter or
        // discipline below it has a non-empty deeplink.
        val disciplineWithChildren = libraryBookContentDatasource.loadDiscipline(disciplineCategory.id, disciplineCategory.fromLibraryBookId)
        return ContentUtils.getCategoryDescendantsOfType(disciplineWithChildren, ContentType.CHAPTER).any { !it.deeplink.isNullOrEmpty() }
                || ContentUtils.getCategoryDescendantsOfType(disciplineWithChildren, ContentType.DISCIPLINE).any { !it.deeplink.isNullOrEmpty() }
    }

    fun onAdClicked(ad: INomadAd) {
        // Tracks the click with the ad's own adType, not the placement stored in AdData.
        appEventsService.trackAppEvent(appEventsService.createAdClickedAppEvent(ad, ad.adType))
    }

    /**
     * Tracks the click, then navigates to the category's destination, if any.
     */
    fun onItemClicked(item: DisciplineListItem) {
        item.category.category?.let { category ->
            appEventsService.trackAppEvent(appEventsService.createDisciplineClickedAppEvent(disciplineCategory = category))
            AnalyticsUtils.trackOpenDisciplineEvent(analyticsManager, category.title)
            // These four interdiscipline types are also stored in SharedSessionBundle before
            // navigating.
            if (ContentType.INTERDISCIPLINE_BANNER == category.contentType
                || ContentType.INTERDISCIPLINE_DAILY_QUIZ == category.contentType
                || ContentType.INTERDISCIPLINE_INFO_INTOX == category.contentType
                || ContentType.INTERDISCIPLINE_OTHER == category.contentType
            ) {
                SharedSessionBundle.setTempDisciplineOpened(category)
            }
            // A null destination means no navigation, but the click has already been tracked.
            getNavigableDestinationForCategory(category) { destination ->
                destination?.let { postNavigationDestination(it) }
            }
        }
    }
}
