/*
 * Loads the user's favorites, keeps only chapter favorites whose category can be found in the
 * chosen library book, groups them under the icon category of their parent discipline, and
 * publishes the flattened list through dataState. loadData stores the requested library-book scope
 * in forMainContentLibraryBookOnly. Item removal and library-book-switch events then reload with
 * that same scope. The instance registers itself on the default EventBus when it is built and
 * unregisters in onCleared. Category navigation is handed to a
 * ViewModelWithCategoryNavigationDelegate, and any destination found is posted through
 * postNavigationDestination.
 */
package com.jaldevan.balthazar.android.ui.main.favorites

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.appEvents.createSimplePageViewedEvent
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.library.events.LibraryBookSwitchedEvent
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite
import com.jaldevan.balthazar.android.memberData.favorites.service.IFavoriteService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FavoritesViewModel(
    private val favoriteService: IFavoriteService,
    private val lbContentService: ILibraryBookContentDatasource,
    private val libraryBookService: LibraryService,
    private val sharedPreferenceUtils: SharedPreferencesUtils,
    val appEventsService: AppEventsService
) : BaseViewModel(), ViewModelWithCategoryNavigation {

    /**
     * Holds Loading only during a first-time load; reloads leave the previous list in place until
     * a new Completed value replaces it.
     */
    val dataState = MutableLiveData<DataState<List<FavoriteItemUIState>>>()

    private val navigationDelegate = ViewModelWithCategoryNavigationDelegate()

    //main content lb favorites only or current lb only ?
    private var forMainContentLibraryBookOnly = false

    /**
     * The isRegistered check keeps a second registration of the same instance from reaching
     * EventBus, which rejects duplicate subscribers.
     */
    init {
        appEventsService.trackAppEvent(
            appEventsService.createSimplePageViewedEvent(
                "favorite",
                null
            )
        )
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Unregistering drops the default EventBus's reference to this view model, so it stops
     * receiving events once it is cleared.
     */
    override fun onCleared() {
        EventBus.getDefault().unregister(this)
        super.onCleared()
    }

    /**
     * With firsTime true, favorites are marked as visited and Loading is shown. With false, both
     * steps are skipped. The favorites and the library book id are read inside inBackground, and
     * the mapped list is assigned to dataState after that block returns.
     */
    fun loadData(firsTime: Boolean = true, forMainContentLibraryBookOnly: Boolean) {
        this.forMainContentLibraryBookOnly = forMainContentLibraryBookOnly
        if (firsTime) {
            sharedPreferenceUtils.setNewFavoritesVisited()
            dataState.value = DataState.Loading
        }

        viewModelScope.launch {
            val list = inBackground {
                val favorites = favoriteService.getFavoriteList()
                // Either id can be null; it is passed on as is to the category lookup.
                val libraryBookId: String? = if (forMainContentLibraryBookOnly) {
                    libraryBookService.getMainContentLibraryBookId()
                } else {
                    libraryBookService.getCurrentLibraryBookDisplayed()
                }
                toItemList(favorites, libraryBookId)
            }
            dataState.value = DataState.Completed(list)
        }
    }

    /**
     * Only "chapter" favorites are kept, and a chapter whose category or icon category is not
     * found is dropped. mutableMapOf keeps insertion order, so groups follow the first favorite
     * seen for each. Example: favorites A (discipline X), B (Y), C (X) come out as A, C, B.
     */
    private fun toItemList(list: List<Favorite>, forLibraryBookId: String?): List<FavoriteItemUIState> {

        val categoryWithHeaderToItems =
            mutableMapOf<CategoryWithIcon, MutableList<FavoriteItemUIState>>()
        list.forEach { favorite ->

            if ("chapter" == favorite.contentType) {
                val category = lbContentService.getCategory(favorite.contextId, forLibraryBookId) ?: return@forEach
                val parentDiscipline = lbContentService.getParentDiscipline(category)
                val categoryWithIcon = lbContentService.getCategoryWithIcon(parentDiscipline?.id) ?: return@forEach
                if (!categoryWithHeaderToItems.containsKey(categoryWithIcon)) {
                    categoryWithHeaderToItems[categoryWithIcon] = mutableListOf()
                }
                val item = FavoriteItemUIState(
                    category,
                    categoryWithIcon.category,
                    favorite,
                    !categoryWithIcon.doNotForceIconColorization()
                )
                categoryWithHeaderToItems[categoryWithIcon]?.add(item)
            }
        }
        return categoryWithHeaderToItems.values.flatten()
    }

    /**
     * A null item does nothing. Otherwise the list reloads with the stored scope, without the
     * Loading state or the visited mark.
     */
    fun onRemoveItem(item: Favorite?) {
        item?.let {
            favoriteService.removeFavorite(it)
            loadData(false, forMainContentLibraryBookOnly)
        }
    }

    /**
     * The delegate resolves the item's category as a chapter; when no destination is found,
     * nothing is posted.
     */
    fun onItemClicked(item: FavoriteItemUIState) {
        getNavigableDestinationForChapter(item.category) {
            it?.let {
                postNavigationDestination(it)
            }
        }
    }

    fun onNoFavoritesButtonClicked() {
        postNavigationDestination(NavigableDestination.CourseAndQuiz())
    }

    //EventBus consommés
    @Suppress("unused", "UNUSED_PARAMETER")
    @Subscribe
    fun onLibraryBookContentSwitched(event: LibraryBookSwitchedEvent) {
        // This uses the default firsTime = true, so a book switch shows Loading again and marks
        // favorites as visited.
        loadData(forMainContentLibraryBookOnly = forMainContentLibraryBookOnly)
    }

    //ViewModelWithCategoryNavigation delegation
    override fun getNavigableDestinationForCategory(
        category: Category?,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) {
        navigationDelegate.getNavigableDestinationForCategory(category, onDestinationFound)
    }

    override fun getNavigableDestinationForChapter(
        chapterCategory: Category?,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) {
        navigationDelegate.getNavigableDestinationForChapter(chapterCategory, onDestinationFound)
    }

    override fun getNavigableDestinationForSinglePost(
        parentCategory: Category,
        post: Post,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) {
        navigationDelegate.getNavigableDestinationForSinglePost(
            parentCategory,
            post,
            onDestinationFound
        )
    }
}
