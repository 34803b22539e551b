/*
 * Holds the state of a Compose search screen: the query, its results, search history, the filter
 * page and the flow that adds and downloads a library book. onSearch trims the query and calls
 * searchManager.search on the IO dispatcher. Back on Main, it saves the query to history, sets
 * each content's lock flag, tracks an event and publishes a UiState. The filter methods change the
 * filters held by searchManager and then rerun onSearch(true), while the filter page edits
 * temporaryFacetFilters until onValidateFilterSelected applies them. addAndDownloadLibraryBook
 * registers the book and starts a synchronization with this object as callback; on completion it
 * attaches the synchronized parent to matching result items and navigates through
 * onNavigateToChapter's chain of fallbacks.
 */
package com.jaldevan.balthazar.android.ui.search

import android.os.Handler
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appConfiguration.network.entities.AlgoliaFacet
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.createSearchBarClickedAppEvent
import com.jaldevan.balthazar.android.appEvents.service.createSearchedAppEvent
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.datastore.DataStorage
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.search.SearchManager
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.search.model.FacetFilter
import com.jaldevan.balthazar.android.search.model.FieldNameFilter
import com.jaldevan.balthazar.android.search.model.SearchResult
import com.jaldevan.balthazar.android.search.model.SearchResultItem
import com.jaldevan.balthazar.android.search.model.SearchResultParent
import com.jaldevan.balthazar.android.search.network.SearchParentLockState
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Passes itself to synchronizationService as the ISynchronizationCallback;
 * postNavigationDestination and the getNavigableDestinationFor* lookups are not declared here and
 * come from its supertypes or the delegate.
 */
class SearchViewModel(
    private val contentDataSource: ILibraryBookContentDatasource,
    val libraryService: LibraryService,
    internal val dataStorage: DataStorage,
    private val searchManager: SearchManager,
    private val synchronizationService: SynchronizationService,
    private val appConfigurationService: IAppConfigurationService,
    private val contentLockedManager: ContentLockedManager,
    internal val appEventsService: AppEventsService
) : BaseViewModel(), ViewModelWithCategoryNavigation by ViewModelWithCategoryNavigationDelegate(), ISynchronizationCallback {

    /**
     * The library book being synchronized, assigned only in addAndDownloadLibraryBook and read in
     * onSynchronizationCompleted to pick the result items that belong to it.
     */
    private var currentSynchronizedItem: SearchResultParent? = null

    /**
     * Every state below wraps a Compose mutableState, so composables that read the plain getters
     * recompose when the setters write.
     */
    internal val uiMutableState = mutableStateOf<UiState>(UiState.SearchDefault)
    val uiState: UiState
        get() = uiMutableState.value

    /**
     * Switches between the results list and the filter page; only goToNextPage and goToBackPage
     * change it.
     */
    val pageMutableState = mutableStateOf<PageState>(PageState.SearchResultPage)

    /**
     * Newest query first. It is loaded from dataStorage in init, prepended with duplicates removed
     * after each successful search, and persisted after every change.
     */
    private val oldQueriesMutableState = mutableStateOf<List<String>>(mutableListOf())
    var oldQueries: List<String>
        get() = oldQueriesMutableState.value
        internal set(value) {
            oldQueriesMutableState.value = value
        }

    private val queryMutableState = mutableStateOf("")
    var query: String
        get() = queryMutableState.value
        private set(value) {
            queryMutableState.value = value
        }

    /**
     * Trimmed text of the last successful search. onQueryChange and onSearch compare the trimmed
     * query against it to reuse currentSearchResult instead of requesting again, e.g. after
     * searching "cats", the text "cats " trims to "cats" and shows the stored result.
     */
    internal var oldQuery = ""
        private set

    private val loadingMutableState = mutableStateOf(false)
    var loading: Boolean
        get() = loadingMutableState.value
        set(value) {
            loadingMutableState.value = value
        }

    private val loadingDownloadLibraryMutableState = mutableStateOf(false)
    var loadingDownloadLibrary: Boolean
        get() = loadingDownloadLibraryMutableState.value
        set(value) {
            loadingDownloadLibraryMutableState.value = value
        }

    /**
     * Null before any download attempt; Loading once the synchronization starts, then
     * Success(true) or Failure(error).
     */
    private val postDownloadLibraryBookStateMutableState = mutableStateOf<RemoteDataState<Boolean>?>(null)
    var postDownloadLibraryBookState: RemoteDataState<Boolean>?
        get() = postDownloadLibraryBookStateMutableState.value
        private set(value) {
            postDownloadLibraryBookStateMutableState.value = value
        }

    /**
     * Working copy of the facet filters shown on the filter page, built from clones of
     * currentSearchResult's filters and sent to searchManager only by onValidateFilterSelected.
     */
    private val temporaryFacetFiltersMutableState = mutableStateOf<List<FacetFilter>>(emptyList())
    var temporaryFacetFilters: List<FacetFilter>
        get() = temporaryFacetFiltersMutableState.value
        internal set(value) {
            temporaryFacetFiltersMutableState.value = value
        }

    /**
     * True while refreshFacetsWithTemporaryFilters runs; it is exposed as MutableState, so readers
     * can also write it.
     */
    private val _isFilterLoadingFacets = mutableStateOf(false)
    val isFilterLoadingFacets: MutableState<Boolean> = _isFilterLoadingFacets

    /**
     * Last successful result with lock flags computed; it is null while a new search runs, after
     * an error and after a blank search.
     */
    var currentSearchResult: SearchResult? = null
        private set

    /**
     * Three independent start-up steps: history loads on viewModelScope's main dispatcher, the
     * search client is initialised on IO, and the configuration refresh is called directly; the
     * two coroutines have no ordering between them.
     */
    init {
        viewModelScope.launch {
            oldQueries = dataStorage.getSearchHistory().toMutableList()
        }
        viewModelScope.launch(Dispatchers.IO) {
            searchManager.initClient(libraryService.getMainContentAlgoliaGeoloc())
        }
        appConfigurationService.refreshAppConfigurations()
    }

    /**
     * Each text change shows the stored result again only when the trimmed text equals the last
     * searched query and a result exists; any other text, or a null result, resets to
     * SearchDefault without searching.
     */
    fun onQueryChange(newQuery: String) {
        query = newQuery
        if (oldQuery.isNotEmpty() && query.trim() == oldQuery) {
            currentSearchResult?.let {
                uiMutableState.value = if (it.items.isEmpty()) UiState.SearchEmpty(it) else UiState.SearchDone(it)
                return
            }
        }
        uiMutableState.value = UiState.SearchDefault
    }

    /**
     * isFilteredSearch skips the reuse shortcut so that a filter change always queries again, and
     * it is forwarded to searchManager.search; fromHistory only goes into the tracked event.
     */
    fun onSearch(isFilteredSearch: Boolean, fromHistory: Boolean = false) {
        if (!isFilteredSearch && oldQuery.isNotEmpty() && query.trim() == oldQuery) {
            currentSearchResult?.let {
                if (it.items.isEmpty()) {
                    uiMutableState.value = UiState.SearchEmpty(it)
                } else {
                    uiMutableState.value = UiState.SearchDone(it)
                }
                return
            }
        }

        if (query.trim().isNotEmpty()) {
            // Clearing the result first means an onQueryChange during the request falls back to
            // SearchDefault rather than the previous result.
            currentSearchResult = null
            loading = true
            // Captured once so the coroutine searches, stores and tracks the text as it was at
            // call time, even if query changes meanwhile.
            val searchedQuery = query.trim()
            viewModelScope.launch(Dispatchers.IO) {
                val result = searchManager.search(searchedQuery, isFilteredSearch)
                // Results are handled on Main because they write Compose state and history.
                viewModelScope.launch(Dispatchers.Main) {
                    when (result) {
                        is NetworkResult.Success -> {
                            // A null value is treated as an empty SearchResult, which leads to
                            // SearchEmpty.
                            val searchResultValue = result.value ?: SearchResult()
                            oldQuery = searchedQuery
                            // Example: history ["b", "a"] and search "a" gives ["a", "b", "a"],
                            // which distinct reduces to ["a", "b"].
                            oldQueries = (listOf(searchedQuery) + oldQueries).distinct().toMutableList()
                            dataStorage.setSearchHistory(oldQueries)

                            //we compute the lock state of each content
                            val items = searchResultValue.items.map { item ->
                                val contents = item.contents.map { itemContent ->
                                    when (itemContent.contentLockedState) {
                                        // LOCKED and UNLOCKED from the response are used as given;
                                        // UNKNOWN and DEFAULT are decided locally from the content
                                        // type label; any other value leaves isLocked as it was.
                                        SearchParentLockState.LOCKED -> itemContent.isLocked = true
                                        SearchParentLockState.UNLOCKED -> itemContent.isLocked = false
                                        SearchParentLockState.UNKNOWN,
                                        SearchParentLockState.DEFAULT -> {
                                            val isContentLocked = isContentLocked(itemContent.contentTypeLabel)
                                            itemContent.isLocked = isContentLocked
                                        }
                                        else -> {}
                                    }
                                    itemContent
                                }
                                // The contents list is reassigned on the same item object, so
                                // searchResultValue, used for the UI state below, holds these same
                                // items.
                                item.contents = contents.toMutableList()
                                return@map item
                            }
                            // copy gives a separate SearchResult object whose list holds the same
                            // item objects, so currentSearchResult and the published state agree
                            // on lock flags.
                            val searchResultRecomputed = searchResultValue.copy(items = items)
                            currentSearchResult = searchResultRecomputed
                            val facetFilters = currentSearchResult?.facetFilters ?: emptyList()
                            // oldQuery already equals searchedQuery here, and the facet filters
                            // come from the new result.
                            val appEvent = appEventsService.createSearchedAppEvent(oldQuery, facetFilters, fromHistory)
                            appEventsService.trackAppEvent(appEvent)
                            if (searchResultValue.items.isNotEmpty()) {
                                uiMutableState.value = UiState.SearchDone(searchResultValue)
                            } else {
                                uiMutableState.value = UiState.SearchEmpty(searchResultValue)
                            }
                            loading = false
                        }
                        is NetworkResult.GenericError -> {
                            // An error also drops the stored result, so onQueryChange cannot
                            // restore an older one afterwards.
                            currentSearchResult = null
                            uiMutableState.value = UiState.SearchError(result.error)
                            loading = false
                        }
                        else -> {}
                    }
                }
            }
        } else {
            // A blank or whitespace-only query sends no request and returns the screen to its
            // default state.
            currentSearchResult = null
            uiMutableState.value = UiState.SearchDefault
        }
    }

    /**
     * Removes every entry equal to the given text; the list in memory changes at once and is
     * persisted in a coroutine.
     */
    fun removeQueryFromHistory(oldQueryToRemove: String) {
        oldQueries = oldQueries.filterNot { it == oldQueryToRemove }
        viewModelScope.launch {
            dataStorage.setSearchHistory(oldQueries)
        }
    }

    /**
     * Last fallback: looks up synchronizedParent.parentId as a content, then its parent category.
     * onFailedLoading runs when there is no synchronized parent or no destination; when it is
     * null, as from onSynchronizationCompleted, failure is silent.
     */
    private fun navigateToParentParent(onFailedLoading: (() -> Unit)?, item: SearchResultItem?) {
        val parentParent = item?.synchronizedParent
        if (parentParent != null) {
            //we get the parent category of the parent content to navigate to it
            val lvl1Parent = contentDataSource.getContentById(parentParent.parentId)
            val lvl1ParentCategory = contentDataSource.getParentCategory(lvl1Parent)
            getNavigableDestinationForCategory(lvl1ParentCategory) { destination ->
                if (destination != null) {
                    postNavigationDestination(destination)
                } else {
                    onFailedLoading?.invoke()
                }
            }
        } else {
            onFailedLoading?.invoke()
        }
    }

    /**
     * Treats synchronizedParent.parentId as a category id and navigates to it, falling back to
     * navigateToParentParent when the item has no synchronized parent or the category has no
     * destination.
     */
    private fun navigateToCategoryParent(
        onFailedLoading: (() -> Unit)?,
        item: SearchResultItem?
    ) {
        val categoryAncestor = item?.synchronizedParent
        if (categoryAncestor != null) {
            //we get the ancestor content (category) to navigate to it
            val category = contentDataSource.getCategoryById(categoryAncestor.parentId)
            getNavigableDestinationForCategory(category) { destination ->
                if (destination != null) {
                    postNavigationDestination(destination)
                } else {
                    navigateToParentParent(onFailedLoading, item)
                }
            }
        } else {
            navigateToParentParent(onFailedLoading, item)
        }
    }

    /**
     * Resolves synchronizedParent.parentId as a category and asks for a chapter destination,
     * falling back to navigateToCategoryParent when either step yields nothing.
     */
    private fun navigateToChapterParent(
        onFailedLoading: (() -> Unit)?,
        item: SearchResultItem?
    ) {
        val chapterAncestor = item?.synchronizedParent
        if (chapterAncestor != null) {
            //we get the ancestor content (chapter) to navigate to it
            val chapterContent = contentDataSource.getCategoryById(chapterAncestor.parentId)
            getNavigableDestinationForChapter(chapterContent) { destination ->
                if (destination != null) {
                    postNavigationDestination(destination)
                } else {
                    navigateToCategoryParent(onFailedLoading, item)
                }
            }
        } else {
            navigateToCategoryParent(onFailedLoading, item)
        }
    }

    /**
     * Only an item with exactly one content is looked up directly; it must be a Category with a
     * destination. Otherwise, e.g. for an item with two contents or a null item, control goes to
     * navigateToCategoryParent and then navigateToParentParent.
     */
    fun onNavigateToChapter(
        item: SearchResultItem?,
        onFailedLoading: (() -> Unit)?
    ) {
        if (item?.contents?.size == 1) {
            //we get the current content to ensure it can be navigated to
            val currentContent = contentDataSource.getContentById(item.contents.first().contentId)
            if (currentContent is Category) {
                getNavigableDestinationForCategory(currentContent) { destination ->
                    if (destination != null) {
                        postNavigationDestination(destination)
                    } else {
                        navigateToCategoryParent(onFailedLoading, item)
                    }
                }
            } else {
                navigateToCategoryParent(onFailedLoading, item)
            }
        } else {
            navigateToCategoryParent(onFailedLoading, item)
        }
    }

    /**
     * Resets the download state and remembers the item before the library call, so that the
     * callbacks and onSynchronizationCompleted see this book; a failed call reports through
     * onSynchronizationError.
     */
    fun addAndDownloadLibraryBook(item: SearchResultParent) {
        loadingDownloadLibrary = true
        postDownloadLibraryBookState = null
        currentSynchronizedItem = item
        libraryService.updatedMemberAddedLibraryBooks(item.lbId, false, object : NetworkCallback<Void> {
            override fun onSuccess(response: Void?) {
                doDownloadLibraryBook(item)
            }

            override fun onError(error: Error) {
                loadingDownloadLibrary = false
                onSynchronizationError(error)
            }
        })
    }

    /**
     * Waits 2000 ms before starting when stopCurrentSynchronizationBeforeNewSynchronization
     * returns true, and 0 ms otherwise.
     */
    private fun doDownloadLibraryBook(item: SearchResultParent) {
        val delay = if (synchronizationService.stopCurrentSynchronizationBeforeNewSynchronization()) 2000L else 0L
        Handler().postDelayed({ doStartSynchro(item) }, delay)
    }

    /**
     * Publishes Loading and opens the synchronization dialog before starting. A null lbId is
     * passed as is to the synchronization but as "" to the vendor lookup.
     */
    private fun doStartSynchro(item: SearchResultParent) {
        postDownloadLibraryBookState = RemoteDataState.Loading
        postNavigationDestination(NavigableDestination.SynchronizationDialog(true))
        synchronizationService.startSynchronizationForegroundForLibraryBook(
            item.lbId,
            this,
            libraryService.getProductVendorIdForLibraryBook(item.lbId ?: "")
        )
    }


    /**
     * Closes the dialog, ends the loading flag and publishes the failure; used by both the library
     * call error and onSynchronizationFailed.
     */
    private fun onSynchronizationError(error: Error?) {
        postNavigationDestination(NavigableDestination.SynchronizationDialog(false))
        loadingDownloadLibrary = false
        postDownloadLibraryBookState = RemoteDataState.Failure(error)
    }

    /**
     * Each progress update posts the dialog again with the new percentage.
     */
    override fun onSynchronizationProgressChanged(progressPercentage: Int) {
        postNavigationDestination(NavigableDestination.SynchronizationDialog(true, progressPercentage))
    }

    /**
     * Example: if the synchronized book has lbId "L1", every result item with a parent of lbId
     * "L1" and no synchronizedParent gets a copy carrying this book; other items stay as they are.
     * The state becomes SearchDone even when the list is empty. Navigation then starts from the
     * first item with a parent whose parentId matches, with no failure callback.
     */
    override fun onSynchronizationCompleted() {
        postNavigationDestination(NavigableDestination.SynchronizationDialog(false))
        loadingDownloadLibrary = false
        postDownloadLibraryBookState = RemoteDataState.Success(true)

        //set the synchronized parent on every item belonging to the synchronized library book
        currentSynchronizedItem?.let { parentSynchronized ->
            val updatedItems = currentSearchResult?.items
                ?.map { itemToTransform ->
                    if (itemToTransform.parents.map {
                            it.lbId
                        }.contains(parentSynchronized.lbId) && itemToTransform.synchronizedParent == null
                    ) {
                        itemToTransform.copy(
                            synchronizedParent = parentSynchronized
                        )
                    } else {
                        itemToTransform
                    }
                }
            val newList = updatedItems ?: emptyList()
            val facetFilters = currentSearchResult?.facetFilters ?: emptyList()
            val newSearchResult = SearchResult(newList, facetFilters)
            currentSearchResult = newSearchResult
            uiMutableState.value = UiState.SearchDone(newSearchResult)

            val firstItem = updatedItems?.firstOrNull {
                it.parents.map { parent -> parent.parentId }.contains(parentSynchronized.parentId)
            }
            onNavigateToChapter(firstItem, null)

        }
    }

    override fun onSynchronizationFailed(error: Error?) {
        onSynchronizationError(error)
    }

    /**
     * Updates searchManager's filters inside the coroutine, then reruns a filtered search, which
     * bypasses the reuse shortcut.
     */
    fun addFilter(filterFieldNameFilter: FieldNameFilter, value: String) {
        viewModelScope.launch {
            searchManager.addFilterSearch(filterFieldNameFilter, value)
            onSearch(true)
        }
    }

    fun removeFilter(filterFieldNameFilter: FieldNameFilter, value: String) {
        viewModelScope.launch {
            searchManager.removeFilterSearch(filterFieldNameFilter, value)
            onSearch(true)
        }
    }

    fun goToNextPage() {
        pageMutableState.value = PageState.FilterPage
    }

    fun goToBackPage() {
        pageMutableState.value = PageState.SearchResultPage
    }

    /**
     * Fills the filter page from each facet's clone(), or with an empty list when there is no
     * current result.
     */
    fun initFilterPage() {
        temporaryFacetFilters = currentSearchResult?.facetFilters?.map {
            it.clone()
        } ?: emptyList()
    }

    /**
     * Same as initFilterPage, but each cloned facet starts with no selected values.
     */
    fun resetFilterPage() {
        temporaryFacetFilters = currentSearchResult?.facetFilters?.map {
            val facet = it.clone()
            facet.filteredValues.clear()
            facet
        } ?: emptyList()
    }

    /**
     * Changes filteredValues of the matching facet in place, without assigning a new list, then
     * asks searchManager for facets matching those selections. Success replaces
     * temporaryFacetFilters; an error is only logged and keeps the local edits. The refresh runs
     * even when no facet matches fieldNameFilter.
     */
    fun filterSelectedUpdate(fieldNameFilter: FieldNameFilter, isSelected: Boolean, valueSelected: String) {
        val facetFilter = temporaryFacetFilters.firstOrNull { it.fieldNameFilter == fieldNameFilter }
        facetFilter?.let {
            if (isSelected) {
                it.filteredValues.add(valueSelected)
            } else {
                it.filteredValues.remove(valueSelected)
            }
        }
        _isFilterLoadingFacets.value = true
        viewModelScope.launch(Dispatchers.IO) {
            val result = searchManager.refreshFacetsWithTemporaryFilters(temporaryFacetFilters)
            viewModelScope.launch(Dispatchers.Main) {
                when (result) {
                    is NetworkResult.Success -> {
                        temporaryFacetFilters = result.value
                    }
                    is NetworkResult.GenericError -> {
                        Timber.e(result.error?.error ?: "unknown error")
                    }
                    else -> {}
                }
                _isFilterLoadingFacets.value = false
            }
        }
    }

    /**
     * Sends the edited filters to searchManager and reruns a filtered search.
     */
    fun onValidateFilterSelected() {
        viewModelScope.launch {
            searchManager.applyFilterSearch(temporaryFacetFilters)
            onSearch(true)
        }
    }

    /**
     * Returns null when the configuration, its search config or facets are missing, or when no
     * facet has this attribute.
     */
    fun getFacetFieldConf(fieldName: String): AlgoliaFacet? {
        return appConfigurationService.getAppConfiguration()
            ?.searchContentConfig
            ?.facets
            ?.firstOrNull { it.attribute == fieldName }
    }

    /**
     * Maps each facet attribute to its position, e.g. facets [a, b, null] give {a=0, b=1, ""=2}; a
     * repeated attribute keeps its last index.
     */
    fun getFacetOrder(): Map<String, Int> {
        val facetsProps = appConfigurationService.getAppConfiguration()?.searchContentConfig?.facets
            ?.map { facet -> facet.attribute ?: "" } ?: emptyList()
        return facetsProps.withIndex().associate { it.value to it.index }
    }

    fun trackSearchBarClicked() {
        appEventsService.trackAppEvent(appEventsService.createSearchBarClickedAppEvent())
    }

    /**
     * Used in onSearch for contents whose lock state is UNKNOWN or DEFAULT.
     */
    fun isContentLocked(contentTypeLabel: String?): Boolean {
        return contentLockedManager.isAlgoliaContentLocked(contentTypeLabel, appConfigurationService)
    }

    /**
     * SearchEmpty and SearchDone both carry the result; onSearch and onQueryChange pick
     * SearchEmpty when its items list is empty.
     */
    sealed class UiState {
        object SearchDefault : UiState()
        data class SearchError(val error: Error?) : UiState()
        data class SearchEmpty(val searchResults: SearchResult) : UiState()
        data class SearchDone(val searchResults: SearchResult) : UiState()
    }

    sealed class PageState {
        object SearchResultPage : PageState()
        object FilterPage : PageState()
    }
}
